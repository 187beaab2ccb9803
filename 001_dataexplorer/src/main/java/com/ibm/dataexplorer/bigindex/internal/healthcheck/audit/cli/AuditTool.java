package com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.cli;

import com.google.common.collect.ImmutableList;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperConfiguration;
import com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report.IntegerSumAccumulator;
import com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report.NewlineSeparatedListColumnTransform;
import com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report.ReflectiveColumnDefinition;
import com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report.ReportColumnDefinition;
import com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report.ReportRowGroup;
import com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report.csv.CsvReportWriter;
import com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.utils.CsvFileWriter;
import com.ibm.dataexplorer.bigindex.utils.zookeeper.ZookeeperConfigurationVerifier;
import com.vivisimo.gelato.velocityapi.VelocityInstanceKey;

import java.io.PrintStream;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.varia.NullAppender;

/**
 * Implements the Velocity instance configuration audit.
 */
public class AuditTool {
	private final List<ReportColumnDefinition> reportColumnDefinitions;
	private final AuditToolOptions options;

	public AuditTool(AuditToolOptions options) {
		this.options = options;
		this.reportColumnDefinitions = makeColumnDefinitions();
	}

	public static void main(String[] args) {
		// Done before anything else, so log output cannot land in the CSV written to System.out.
		suppressLog4JOutput();
		AuditToolOptions options = null;
		try {
			options = new AuditToolOptions.Builder(System.in, System.out)
					.withStandardErrorOutputStream(System.err)
					.withCommandLine(args)
					.build();
			// Runs before the tool is created, so an unreachable ZooKeeper cluster fails the run
			// before any report is produced.
			validateZookeeperConfiguration(options);
			AuditTool auditTool = new AuditTool(options);
			auditTool.doAudit();
		} catch (AuditToolUsageException usageException) {
			System.err.println(usageException.getMessage());
			System.err.println(usageException.getUsage());
		} catch (ConfigFileException configFileException) {
			System.err.format(
					"** [%s] while reading line [%d] of [%s]\n",
					configFileException.getMessage(),
					configFileException.getLineNumber(),
					configFileException.getFile().getAbsolutePath());
		} catch (Exception ex) {
			// options is still null if the builder failed with something other than a usage error,
			// so fall back to System.err.
			PrintStream stderr = options == null ? System.err
					: options.getStandardErrorOutputStream();
			reportFatalError(ex, stderr);
		}

	}

	public void doAudit() {
		CsvReportWriter reportWriter = new CsvReportWriter(
				reportColumnDefinitions);
		InstanceKeysGetter instanceKeysGetter = new InstanceKeysGetterFactory()
				.newFromOptions(options);
		// Rows are grouped by endpoint URL. The report stream is handed over only after every
		// instance has been audited, so a failing instance aborts the run before any CSV is
		// written.
		for (VelocityInstanceKey velocityInstanceKey : instanceKeysGetter
				.getInstanceKeys()) {
			ReportRowGroup reportRowGroup = reportWriter
					.getRowGroup(velocityInstanceKey.getEndPointUrl());
			auditOneInstance(velocityInstanceKey, reportRowGroup);
		}

		CsvFileWriter csvFileWriter = new CsvFileWriter(
				options.getReportOutputStream(),
				reportWriter.makeColumnNameArray(reportColumnDefinitions));
		reportWriter.write(csvFileWriter);
	}

	private void auditOneInstance(VelocityInstanceKey velocityInstanceKey,
			ReportRowGroup reportRowGroup) {
		VelocityInstanceAdapter velocityInstanceAdapter = new VelocityInstanceAdapter(
				velocityInstanceKey);
		Set<String> collectionNames;
		try {
			collectionNames = velocityInstanceAdapter.getCollectionNames();
		} catch (Exception ex) {
			throw new RuntimeException("Unable to fetch collection names for "
					+ "endpoint [" + velocityInstanceKey.getEndPointUrl()
					+ "].", ex);
		}
		for (String name : collectionNames) {
			VelocityInstanceAdapter.Collection collection = velocityInstanceAdapter
					.getCollection(name);
			// Collections whose status shows no data get no row.
			if (!collection.statusIndicatesCollectionHasData()) {
				continue;
			}
			try {
				// Any failure stops the whole audit instead of skipping the collection. The
				// wrapper adds the collection and endpoint names to the message chain.
				reportRowGroup.addReportRow(collection);
			} catch (Exception ex) {
				throw new RuntimeException("Unable to fetch data for "
						+ "collection [" + name + "] in endpoint ["
						+ velocityInstanceKey.getEndPointUrl() + "].", ex);
			}
		}
	}

	/**
	 * The order here is the CSV column order, and the header row comes from this same list. Input
	 * bytes are summed across rows, and list-valued crawler settings pass through the newline list
	 * transform.
	 */
	private List<ReportColumnDefinition> makeColumnDefinitions() {
		ImmutableList.Builder<ReportColumnDefinition> builder = new ImmutableList.Builder<ReportColumnDefinition>();
		builder.add(new ReflectiveColumnDefinition("endpoint-url",
				"getEndpointUrl"));
		builder.add(new ReflectiveColumnDefinition("collection-name", "getName"));
		builder.add(new ReflectiveColumnDefinition("input-bytes",
				"getInputBytes")
				.addAccumulator(new IntegerSumAccumulator()));
		builder.add(new CrawlParamColumnDefinition("remote-name",
				"vse-crawler-remote-common",
				"remote-name"));
		builder.add(new CrawlParamColumnDefinition("remote-listener-port",
				"vse-crawler-remote-server",
				"remote-listener-port"));
		builder.add(new CrawlParamColumnDefinition("remote-clients",
				"vse-crawler-remote-server",
				"remote-clients")
				.addTransform(new NewlineSeparatedListColumnTransform()));
		builder.add(new CrawlParamColumnDefinition("remote-servers",
				"vse-crawler-remote-client",
				"remote-servers")
				.addTransform(new NewlineSeparatedListColumnTransform()));
		builder.add(new CrawlParamColumnDefinition("remote-requested",
				"vse-crawler-remote-client",
				"remote-requested")
				.addTransform(new NewlineSeparatedListColumnTransform()));
		builder.add(new CrawlParamColumnDefinition("remote mirroring crawling-host",
				"vse-crawler-remote-mirroring",
				"remote-crawling-host-port"));
		builder.add(new CrawlParamColumnDefinition("remote mirroring client-hosts",
				"vse-crawler-remote-mirroring",
				"remote-servers")
				.addTransform(new NewlineSeparatedListColumnTransform()));
		return builder.build();
	}

	/**
	 * quiets log4j so it does not output anything that will corrupt
	 * the CSV output stream
	 */
	private static void suppressLog4JOutput() {
		NullAppender appender = new NullAppender();
		// Resetting first removes appenders left by any earlier configuration. NullAppender then
		// discards every event.
		BasicConfigurator.resetConfiguration();
		BasicConfigurator.configure(appender);
	}

	private static void reportFatalError(Throwable proximateCause,
								  PrintStream stderr) {
		// Prints the message of each throwable in the chain, outermost first, so context such as
		// the endpoint name comes before the root cause. A throwable without a message prints
		// "null".
		for (Throwable cause : ExceptionUtils.getThrowables(proximateCause)) {
			stderr.println(cause.getMessage());
		}
	}

	private static void validateZookeeperConfiguration(AuditToolOptions auditToolOptions) {
		// the Data Explorer command sets no ZooKeeper options
		if (auditToolOptions.getZookeeperEndpoints() != null && auditToolOptions.getZookeeperNamespaces() != null
				&& !auditToolOptions.getZookeeperEndpoints().isEmpty() && !auditToolOptions.getZookeeperNamespaces().isEmpty()) {
			// Only the first namespace is verified. ImmutableSet keeps insertion order, so this is
			// the first one given on the command line.
			ZookeeperConfiguration zookeeperConfiguration = new ZookeeperConfiguration(auditToolOptions.getZookeeperNamespaces().iterator().next(), auditToolOptions.getZookeeperEndpoints());
			new ZookeeperConfigurationVerifier().verifyConnection(zookeeperConfiguration);
		}
	}

}
