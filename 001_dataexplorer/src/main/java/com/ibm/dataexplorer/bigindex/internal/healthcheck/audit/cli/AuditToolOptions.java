/*
 * Turns the audit tool's command-line arguments into an immutable options object, using JCommander
 * subcommands. A Builder takes the console input and report stream, optionally a separate error
 * stream, and then the argument array. build() parses the arguments, picks the subcommand, and for
 * the BigIndex command also splits and validates the ZooKeeper endpoint and namespace lists. Each
 * parse or validation problem becomes an AuditToolUsageException that carries JCommander's usage
 * text. The resulting object holds either an instance-list file or the endpoint and namespace
 * sets, and the getters for the other command's fields return null.
 */
package com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.cli;

import com.beust.jcommander.JCommander;
import com.beust.jcommander.Parameter;
import com.beust.jcommander.ParameterException;
import com.beust.jcommander.Parameters;
import com.beust.jcommander.internal.Lists;
import com.google.common.collect.ImmutableSet;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperEndpoint;
import com.vivisimo.gelato.utils.Preconditions;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Set;

/**
 * Provides an object that tells the {@link AuditTool} how it should behave.
 * <p>
 * You cannot create an {@code AuditToolOptions} object directly.  Rather,
 * you create an AuditToolOptions::Builder object, tell it how you want
 * the {@link AuditTool} to behave, and then tell it to "build" an
 * {@code AuditToolOptions} object.
 *
 * <h1>Options that <emph>need</emph> constant string values.</h1>
 *
 * Expressing some of these options as constants here makes it easier to
 * change them if necessary.  Some of them are used only one place.
 *
 * <dl>
 * <dt>{@link AuditToolOptions#DATA_EXPLORER_COMMAND_NAME}
 * <dd>The command keyword that specifies that the command will specify
 *     a list of Data Explorer Engine instances.</dd>
 *
 * <dt>{@link AuditToolOptions#INSTANCE_LIST_FILE_OPTION_NAME}
 * <dd>The name of the CSV file containing connection information about
 *    the Data Explorer Engine instances to be audited.</dd>
 *
 * <dt>{@link AuditToolOptions#BIG_INDEX_COMMAND_NAME}
 * <dd>The command keyword that specifies that the command will specify
 *     a BigIndex configuration.</dd>
 *
 * <dt>{@link AuditToolOptions#ZK_ENDPOINTS_OPTION_NAME}
 * <dd>Identifies the option that identifies the ZooKeeper endpoints connect to.</dd>
 *
 * <dt>{@link AuditToolOptions#ZK_NAMESPACES_OPTION_NAME}
 * <dd>Identifies the option that identifies the BigIndex configuration namespaces.</dd>
 * </dl>
 */
public class AuditToolOptions {
	public static final String DATA_EXPLORER_COMMAND_NAME = "de";
	/**
	 * Option names include their leading dashes, matching how they appear on the command line and
	 * in the annotations below.
	 */
	public static final String INSTANCE_LIST_FILE_OPTION_NAME = "--instance-list";

	public static final String BIG_INDEX_COMMAND_NAME = "bi";
	public static final String ZK_ENDPOINTS_OPTION_NAME = "--zkendpoints";
	public static final String ZK_NAMESPACES_OPTION_NAME = "--zknamespaces";

	/**
	 * withCommandLine must be called before build. The parser and both option holders are created
	 * once per builder, so repeated build calls parse into the same holders.
	 */
	public static class Builder {

		private final InputStream consoleInput;

		private final PrintStream reportOutputStream;
		/**
		 * Not final because withStandardErrorOutputStream may replace it after construction.
		 */
		private PrintStream standardErrorOutputStream;

		private String[] commandLine;

		private final JCommander jCommander;
		private final MutableDataExplorerOptions mutableDataExplorerOptions;
		private final MutableBigIndexOptions mutableBigIndexOptions;

		public Builder(InputStream consoleInput, PrintStream reportOutputStream) {
			Preconditions.checkArgumentNotNull(consoleInput, "consoleInput");
			Preconditions.checkArgumentNotNull(reportOutputStream, "reportOutputStream");
			this.consoleInput = consoleInput;
			this.reportOutputStream = reportOutputStream;
			// Error output defaults to the report stream until a separate stream is given.
			this.standardErrorOutputStream = reportOutputStream;
			this.commandLine = null;
			this.mutableDataExplorerOptions = new MutableDataExplorerOptions();
			this.mutableBigIndexOptions = new MutableBigIndexOptions();
			// Both option holders are registered as commands; JCommander writes parsed values into
			// their annotated fields.
			this.jCommander = new JCommander();
			this.jCommander.addCommand(this.mutableDataExplorerOptions.getCommandName(),
										this.mutableDataExplorerOptions);
			this.jCommander.addCommand(this.mutableBigIndexOptions.getCommandName(),
										this.mutableBigIndexOptions);
		}

		public Builder withStandardErrorOutputStream(PrintStream standardErrorOutputStream) {
			Preconditions.checkArgumentNotNull(standardErrorOutputStream, "standardErrorOutputStream");
			this.standardErrorOutputStream = standardErrorOutputStream;
			return this;
		}

		/**
		 * Specifies the command line arguments that were passed to the process.
		 *
		 * @param commandLine
		 * @return this builder
		 */
		public Builder withCommandLine(String[] commandLine) {
			Preconditions.checkArgumentNotNull(commandLine, "commandLine");
			this.commandLine = commandLine;
			return this;
		}

		public AuditToolOptions build() {
			// Precondition: without withCommandLine there is nothing to parse.
			if (commandLine == null)
				throw new IllegalStateException("No command line given.");
			try {
				// Any ParameterException from JCommander, including one for a missing required
				// option, is converted below into a usage exception.
				jCommander.parse(commandLine);
			} catch (ParameterException ex) {
				throw new AuditToolUsageException(ex.getMessage(), usageMessage());
			}
			// Null when the arguments contain no command keyword, for example an empty array.
			String actualCommandName = jCommander.getParsedCommand();
			if (actualCommandName == null) {
				throw new AuditToolUsageException("No command keyword given", usageMessage());
			}

			if (actualCommandName.equals(mutableDataExplorerOptions.getCommandName()))
				return new AuditToolOptions(this, this.mutableDataExplorerOptions);
			else if (actualCommandName.equals(mutableBigIndexOptions.getCommandName())) {
				// The raw comma-separated strings are expanded into sets only after parsing and
				// stored on the holder, where the constructor copies them from.
				mutableBigIndexOptions.zookeeperEndpointSet = parseZookeeperEndpoints(mutableBigIndexOptions.zookeeperEndpointSpec, ZK_ENDPOINTS_OPTION_NAME);
				mutableBigIndexOptions.zookeeperNamespaceSet = parseZookeeperNamespaces(mutableBigIndexOptions.zookeeperNamespaceSpec, ZK_NAMESPACES_OPTION_NAME);
				return new AuditToolOptions(this, this.mutableBigIndexOptions);
			}
			else throw new IllegalStateException("Unexpected command ["
					+ actualCommandName + "].");
		}

		private Set<String> parseZookeeperNamespaces(String zookeeperNamespaceSpec, String optionName) {
			// An empty value, or one beginning with '-', which looks like an option name rather
			// than a namespace, is rejected.
			if (zookeeperNamespaceSpec.length() == 0 || zookeeperNamespaceSpec.charAt(0) == '-') {
				throw new AuditToolUsageException("Expected a value for " + ZK_NAMESPACES_OPTION_NAME, usageMessage());
			}

			// String.split drops trailing empty pieces but keeps inner ones: "a,b," gives [a, b],
			// while "a,,b" gives [a, "", b].
			String[] namespaces = zookeeperNamespaceSpec.split(",");
			Set<String> resultSet = ImmutableSet.copyOf(namespaces);
			// Duplicates show up as a smaller set: "a,b,a" splits into 3 pieces but makes a
			// 2-element set, so it is rejected.
			if (resultSet.size() != namespaces.length) {
				throw new AuditToolUsageException("Duplicate values given for "
						+ optionName + " option: [" + zookeeperNamespaceSpec
						+ "].", usageMessage());
			}
			return resultSet;
		}

		/**
		 * An empty spec splits into one empty piece, and splitting that on ':' gives one element,
		 * so it fails the host:port check below.
		 */
		private Set<ZookeeperEndpoint> parseZookeeperEndpoints(String zookeeperEndpointSpec, String optionName) {
			List<ZookeeperEndpoint> endpointList = Lists.newArrayList();
			for (String rawEndpoint : zookeeperEndpointSpec.split(",")) {
				// Exactly one colon is required: "zk1" and "zk1:2181:9" are rejected, and so is
				// "zk1:", because the trailing empty piece is dropped.
				String[] hostAndPort = rawEndpoint.split(":");
				if (hostAndPort.length != 2) {
					throw new AuditToolUsageException("Invalid ZooKeeper endpoint spec ["
							+ rawEndpoint + "] must be of the form host:port.", usageMessage());
				}

				String host = hostAndPort[0];
				int portNumber;
				try {
					// Non-numeric ports such as "zk1:abc" become usage errors instead of escaping
					// as NumberFormatException.
					portNumber = Integer.parseInt(hostAndPort[1]);
				} catch (NumberFormatException e) {
					throw new AuditToolUsageException("Invalid port number ["
							+ hostAndPort[1] + "].", usageMessage());
				}
				// Ports must lie in the TCP range 1 to 65535, so "zk1:0" and "zk1:70000" are
				// rejected.
				if (portNumber < 1 || portNumber > 65535) {
					throw new AuditToolUsageException("Invalid port number ["
							+ portNumber + "].", usageMessage());
				}
				// The host part is used as given, with no further checking.
				endpointList.add(new ZookeeperEndpoint(host, portNumber));
			}
			// Duplicate detection relies on ZookeeperEndpoint's equality: two equal endpoints make
			// the set smaller than the list.
			Set<ZookeeperEndpoint> resultSet = ImmutableSet.copyOf(endpointList);
			if (resultSet.size() != endpointList.size()) {
				throw new AuditToolUsageException("Duplicate values given for "
						+ optionName + " option: [" + zookeeperEndpointSpec
						+ "].", usageMessage());
			}
			return resultSet;
		}

		private String usageMessage() {
			// The program name is set before rendering, so the usage text names the tool; the text
			// is rebuilt each time an exception is created.
			jCommander.setProgramName("AuditTool");
			StringBuilder usageBuilder = new StringBuilder();
			jCommander.usage(usageBuilder);
			return usageBuilder.toString();
		}

	}

	private final InputStream consoleInput;

	private final PrintStream reportOutputStream;
	private final PrintStream standardErrorOutputStream;

	private final File instanceListFile;

	private final Set<ZookeeperEndpoint> zookeeperEndpoints;
	private final Set<String> zookeeperNamespaces;

	/**
	 * The instance-list path is required, so after a successful parse it is non-null. The File is
	 * built without checking that it exists.
	 */
	private AuditToolOptions(Builder builder, MutableDataExplorerOptions mutableDataExplorerOptions) {
		this.consoleInput = builder.consoleInput;

		this.reportOutputStream = builder.reportOutputStream;
		this.standardErrorOutputStream = builder.standardErrorOutputStream;
		this.instanceListFile = new File(mutableDataExplorerOptions.instanceListFilePath);
		this.zookeeperEndpoints = null;
		this.zookeeperNamespaces = null;
	}

	/**
	 * Copies the sets that build derived from the raw option strings; no instance-list file
	 * applies to this command.
	 */
	private AuditToolOptions(Builder builder, MutableBigIndexOptions mutableBigIndexOptions) {
		this.consoleInput = builder.consoleInput;

		this.reportOutputStream = builder.reportOutputStream;
		this.standardErrorOutputStream = builder.standardErrorOutputStream;
		this.instanceListFile = null;
		this.zookeeperEndpoints = mutableBigIndexOptions.zookeeperEndpointSet;
		this.zookeeperNamespaces = mutableBigIndexOptions.zookeeperNamespaceSet;

	}

	public InputStream getConsoleInput() {
		return consoleInput;
	}

	public PrintStream getReportOutputStream() {
		return reportOutputStream;
	}

	public PrintStream getStandardErrorOutputStream() {
		return standardErrorOutputStream;
	}

	public File getInstanceListFile() {
		return instanceListFile;
	}

	public Set<ZookeeperEndpoint> getZookeeperEndpoints() {
		return zookeeperEndpoints;
	}

	public Set<String> getZookeeperNamespaces() {
		return zookeeperNamespaces;
	}

	@Parameters(commandDescription = "Invokes the aduit tool for a specified set of Data Explorer Engine instances.")
	private static class MutableDataExplorerOptions {

		/**
		 * Because the option is required, leaving it out makes parse throw, which build reports as
		 * a usage error.
		 */
		@Parameter(
				names = INSTANCE_LIST_FILE_OPTION_NAME,
				required = true,
				description =
						"pathname of a CSV file having three columns; "
						+ "endpoint-url, username, and password.  "
						+ "Identifies the Data Explorer Engine endpoints "
						+ "to be audited."
		)
		String instanceListFilePath;

		String getCommandName() {
			return DATA_EXPLORER_COMMAND_NAME;
		}

	}

	@Parameters(commandDescription = "Invokes the audit tool for a specified BigIndex configuration.")
	private static class MutableBigIndexOptions {

		/**
		 * Kept as the raw comma-separated string; build splits and checks it after parsing.
		 */
		@Parameter(
				names = ZK_ENDPOINTS_OPTION_NAME,
				required = true,
				validateWith = GenericParameterValidator.class,
				description =
						"A comma-separated list of ZooKeeper endpoints, "
						+ "hostname:port-number[,hostname:port-number[...]], "
						+ "that constitute one ZooKeeper cluster."
		)
		String zookeeperEndpointSpec;

		@Parameter(
				names = ZK_NAMESPACES_OPTION_NAME,
				required = true,
				validateWith = GenericParameterValidator.class,
				description =
						"A comma-separated list of namespaces, "
						+ "each of which contains one BigIndex configuration."
		)
		String zookeeperNamespaceSpec;

		/**
		 * Not command-line parameters: build fills these from the two raw strings above.
		 */
		Set<ZookeeperEndpoint> zookeeperEndpointSet;
		Set<String> zookeeperNamespaceSet;

		String getCommandName() {
			return BIG_INDEX_COMMAND_NAME;
		}

	}


}
