/*
 * Standalone program that shows, imports or exports a configuration kept in ZooKeeper under a
 * namespace, and passes the outcome to System.exit. main hands the arguments to manageConfig.
 * manageConfig gathers options with getArgs, with values from a properties file first and
 * command-line values layered on top. It then uses either the legacy repository path or the
 * provider/persister path. All messages, usage text and exported XML are printed straight to
 * System.out and System.err.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.management;

import com.beust.jcommander.JCommander;
import com.beust.jcommander.Parameter;
import com.beust.jcommander.ParameterException;
import com.google.common.collect.Lists;
import com.ibm.dataexplorer.bigindex.configuration.BigIndexConfigurationException;
import com.ibm.dataexplorer.bigindex.configuration.BigIndexConfigurationPersister;
import com.ibm.dataexplorer.bigindex.configuration.BigIndexConfigurationProvider;
import com.ibm.dataexplorer.bigindex.configuration.Configuration;
import com.ibm.dataexplorer.bigindex.configuration.ConfigurationFromXml;
import com.ibm.dataexplorer.bigindex.configuration.ConfigurationToXml;
import com.ibm.dataexplorer.bigindex.configuration.FileBigIndexConfigurationPersister;
import com.ibm.dataexplorer.bigindex.configuration.FileBigIndexConfigurationProvider;
import com.ibm.dataexplorer.bigindex.configuration.ImmutableConfiguration;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperBigIndexConfigurationPersister;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperBigIndexConfigurationProvider;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperConfiguration;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperEndpoint;
import com.ibm.dataexplorer.bigindex.internal.configuration.ImmutableConfigurationRepository;
import com.vivisimo.gelato.persistence.PersistenceFactory;
import com.vivisimo.gelato.persistence.curator.CuratorClientFactory;
import com.vivisimo.gelato.utils.Preconditions;
import com.ibm.dataexplorer.xml.XmlUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ManageZkConfig {

  /**
   * Instance state filled by getArgs and readArgsFromFile and read by the process methods;
   * manageConfig does real work only when namespace and zkendpoints are both non-null.
   */
  private String namespace = null;
  private String zkendpoints = null;
  private String xml = null;
  private String file = null;
  private String properties = null;
  private boolean showOutput = false;
  private boolean useLegacyEntityModel = false;
  /**
   * Parser from the last getArgs call, reused by printUsage so that the usage reflects the parsed
   * definition; created on demand otherwise.
   */
  private JCommander jCommander = null;

  /**
   * Property names looked up in the --properties-file file.
   */
  private final String NAMESPACE = "namespace";
  private final String SERVERS = "servers";
  private final String XML = "xml";

  /**
   * The value from manageConfig becomes the process exit code: 0 for success or usage-only runs, 1
   * for reported errors. An IllegalArgumentException escapes main instead.
   */
  public static void main(String[] args) {
	  ManageZkConfig manageZkConfig = new ManageZkConfig();
	  int returnValue = manageZkConfig.manageConfig(args);
	  System.exit(returnValue);
  }

  /**
   * Package-private so the logic can be driven without exiting the JVM. Returns 0 with usage when
   * given no arguments or when namespace or servers are missing, and 1 after printing the error
   * and usage for a parse or processing failure.
   */
  int manageConfig(String[] args) {
	  
	  // if they didn't enter arguments print usage message and exit
	  if(args.length == 0) {
		  printUsage();
		  return 0;
	  }
	  
	  try{
		  getArgs(args);
	  } catch (ParameterException e) {
		    	System.err.println(e.toString());
		                printUsage();
				return 1;
	  }
	
	// Both values may come from the properties file, an option, or a mix of the two.
	if (namespace != null && zkendpoints != null) {
	    try {
	      if( useLegacyEntityModel ){
	        processLegacyModel();
	      } else {
	        processBigIndexModel();
	      }
	    } catch (IllegalArgumentException iae){
	      // Rethrown instead of reported; this includes NumberFormatException from a bad port in
	      // toEndpoints, for example "host:port" written literally.
	      throw iae;
	    } catch (BigIndexConfigurationException bie){
	      System.err.println(bie.toString());
	      if (bie.getCause() != null) {
	          System.err.println("Caused by: " + bie.getCause().toString());
	      }
	      printUsage();
	      return 1;
	    } catch (Exception e) {
	      System.err.println(e.toString());
	      printUsage();
	      return 1;
	    }
	} else {
		printUsage();
	}
	return 0;
  }


  /**
   * Option model that JCommander fills by reflection; the boolean flags take no value and default
   * to false.
   */
  private class JCommanderArgs {
     @Parameter(names = { "--zookeeper-namespace", "-n" }, description = "Zookeeper namespace (required unless using properties file)")
     private String namespace;
  
     @Parameter(names = { "--zookeeper-servers", "-s" }, description = "Comma separated list of the form ZookeeperServer:port (required unless using properties file)")
     private String servers;

     @Parameter(names = { "--properties-file", "-p" }, description = "File containing namespace, server list and path to XML configuration file on separate lines, used to view or update configuration. Can be overridden by other arguments (optional)")
     private String properties;

     @Parameter(names = { "--import-file", "-i" }, description = "Path to XML configuration file to be used in Zookeeper (optional)")
     private String xml;
  
     @Parameter(names = { "--export-file", "-e" }, description = "Output file to save current Zookeeper configuration (optional)")
     private String file;
  
     @Parameter(names = { "--export-to-screen", "-E" }, description = "If present, output to the screen  (optional)")
     private boolean output;

     @Parameter(names = { "--legacy-model", "-g" }, description = "If present, utilizes the legacy entity model configuration when importing/exporting  (optional)")
     private boolean legacyEntityModel;
  }

  /**
   * JCommander parses during construction and signals bad input with ParameterException, which
   * manageConfig turns into status 1.
   */
  private void getArgs(String[] args) throws ParameterException {
	  JCommanderArgs arguments = new JCommanderArgs();
	  jCommander = new JCommander(arguments, args);
	  // The properties file is read first so that explicit options can then overwrite its
	  // namespace, servers and xml; for example namespace=a in the file with -n b gives b.
	  properties = arguments.properties;
	  // read in properties file
	  if( properties != null ) {
		  	readArgsFromFile();
	  }
		
	  // rewrite properties with command line arguments
		if( arguments.namespace != null){
		  namespace = arguments.namespace;
	  }
	  if( arguments.servers != null ){
		  zkendpoints = arguments.servers;
	  }
	  if( arguments.xml != null ) {
		  xml = arguments.xml;
	  }
	  // Never read from the properties file, so these reflect only the current command line.
	  file = arguments.file;
	  showOutput = arguments.output;
	  useLegacyEntityModel = arguments.legacyEntityModel;
  }
  
  /**
   * Loads a java.util.Properties file and overwrites namespace, zkendpoints and xml, setting any
   * missing key to null. Any IOException becomes ParameterException, so the caller prints usage
   * and returns 1; an error while closing is printed and ignored.
   */
  private void readArgsFromFile(){
	  BufferedReader reader = null;
	  try {
		  reader = new BufferedReader(new FileReader(properties));
		  Properties props = new Properties();
		  props.load(reader);
		  namespace = props.getProperty(NAMESPACE);
		  zkendpoints = props.getProperty(SERVERS);
		  xml = props.getProperty(XML);
	  } catch(FileNotFoundException fe){
	      throw new ParameterException(fe);
	  } catch(IOException ie) {
	  	throw new ParameterException(ie);
	  } finally{
		  try {
			  if (reader != null ) {
				  reader.close();
			  }
		  } catch (IOException ex) {
		  	System.err.println(ex.toString());
		  }

	  }
  }
  
  /**
   * Builds a parser on empty options when no arguments were parsed, so the option list can still
   * be printed; JCommander writes the usage itself.
   */
  private void printUsage() {
	  if( jCommander == null) {
		  jCommander = new JCommander(new JCommanderArgs());
	  }
	  jCommander.setProgramName("Command");
	  jCommander.usage();
  }
 
  /**
   * Legacy path: reads and writes through ImmutableConfigurationRepository over a Curator client,
   * parsing the import with a DOM parser.
   */
  private void processLegacyModel() throws Exception {
	  CuratorClientFactory curatorClientFactory = null;
	  ImmutableConfigurationRepository configurationRepository = null;
	  Configuration configuration = null;
	  try {
	    curatorClientFactory =
	        new CuratorClientFactory.Builder(zkendpoints, namespace).build();
	    PersistenceFactory persistenceFactory = curatorClientFactory.newPersistenceFactory();
	    configurationRepository = new ImmutableConfigurationRepository(persistenceFactory);   
	      
	    // Needed before the import so that its persistent version can be copied onto the new
	    // configuration.
	    configuration = configurationRepository.loadConfiguration();  
	    if( xml != null ) { 		  	
		  	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// do not resolve external entities or DTDs from the imported file
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			// The string is taken as a URI by parse(String), not as a File.
			Document d = db.parse(xml);
			ImmutableConfiguration.Builder newConfigurationBuilder =
			          new ImmutableConfiguration.Builder(new ConfigurationFromXml().toImmutableConfiguration(d.getDocumentElement()));
			  
			 
		      // Only a non-null stored version overrides the one produced from the XML; otherwise
		      // the converted value stays.
		      if (configuration.getPersistentVersion() != null) {
		        newConfigurationBuilder.persistentVersion(configuration.getPersistentVersion());
		      }
		    configuration = newConfigurationBuilder.build();
		    configurationRepository.writeConfiguration(configuration);
	    }
	  } finally {
	    // The repository and client are released before export, which works only from the
	    // in-memory configuration.
	    if (configurationRepository != null) {
	      configurationRepository.close();
	    }
	    if (curatorClientFactory != null) {
	      curatorClientFactory.close();
	    }
	  }
	  
	  // Skipped when the name is null or blank; an existing file is truncated and rewritten.
	  if( !StringUtils.isBlank(file) ){
		  Element element = new ConfigurationToXml().toXml(configuration);
		  String entityString = XmlUtils.nodeToString(element, XmlUtils.PrettyPrintMode.INDENT_TWO_SPACES);
		  PrintStream printStream = null;
		  try {
		  	  printStream = new PrintStream(new FileOutputStream(file));
		      printStream.print(entityString);
		      printStream.flush();
		  } catch ( FileNotFoundException fnfe ) {
			  throw fnfe;
		  } finally {
			  if( printStream != null){
			  	  printStream.close();
			  }
		  }
	  }	 
	  
	  // Can be combined with the file export; both render the same configuration.
	  if(showOutput) {
		  Element element = new ConfigurationToXml().toXml(configuration);
		  String entityString = XmlUtils.nodeToString(element, XmlUtils.PrettyPrintMode.INDENT_TWO_SPACES);
		  System.out.println(entityString);
	  }
  }
  
  /**
   * Non-legacy path. Loads from ZooKeeper with a provider that is closed right away, then
   * optionally reads the XML through a file provider and saves it with a ZooKeeper persister built
   * on a second endpoint list.
   */
  private void processBigIndexModel(){
	  Configuration currentConfiguration = null;
	  ZookeeperBigIndexConfigurationProvider zkProvider =
			  new ZookeeperBigIndexConfigurationProvider(new ZookeeperConfiguration(namespace, toEndpoints(zkendpoints)));
	  try {  
		  // currentConfiguration will be existing configuration in Zookeeper
		  currentConfiguration = zkProvider.loadConfiguration();
		} finally {
		  zkProvider.close();
		}
	  if( xml != null ) {
		  Configuration configuration = null;
		  BigIndexConfigurationProvider provider = new FileBigIndexConfigurationProvider(new File(xml));
		  
		   // configuration will be new configuration from XML file
		  configuration = provider.loadConfiguration();
		  BigIndexConfigurationPersister persister = new ZookeeperBigIndexConfigurationPersister(new ZookeeperConfiguration(namespace, toEndpoints(zkendpoints)));  
		  persister.saveConfiguration(configuration);
		  // This makes any export show the configuration that was just saved.
		  currentConfiguration = configuration;
	  }
	  
	  if( !StringUtils.isBlank(file) ){
		 BigIndexConfigurationPersister filePersister =  new FileBigIndexConfigurationPersister(new File(file));
		 filePersister.saveConfiguration(currentConfiguration);
	  }
	  
	  if( showOutput) {
	  	Element element = new ConfigurationToXml().toXml(currentConfiguration);
	  	String entityString = XmlUtils.nodeToString(element, XmlUtils.PrettyPrintMode.INDENT_TWO_SPACES);
	  	System.out.println(entityString);

	  }
  }
  
  /**
   * Turns "a:1,b:2" into endpoints (a, 1) and (b, 2), keeping the input order; a blank value is
   * rejected before splitting.
   */
  private static Collection<ZookeeperEndpoint> toEndpoints(String servers) {
	  Preconditions.checkArgumentNotBlank(servers, "servers");
	  List<ZookeeperEndpoint> endpoints = Lists.newArrayList();
	  List<String> splitServers = Lists.newArrayList(servers.split(","));
	  for (String server : splitServers) {
	      String[] splitServer = server.split(":");
	      // An entry with no colon has no element at index 1, and a port that is not an integer
	      // makes Integer.valueOf throw NumberFormatException.
	      endpoints.add(new ZookeeperEndpoint(splitServer[0], Integer.valueOf(splitServer[1])));
	  }
	  return endpoints;
  }
}
