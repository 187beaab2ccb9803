import com.google.common.collect.ImmutableList;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperBigIndexConfigurationProvider;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperConfiguration;
import com.ibm.dataexplorer.bigindex.configuration.ZookeeperEndpoint;
import com.ibm.dataexplorer.bigindex.ingestion.DataIndexer;
import com.ibm.dataexplorer.bigindex.ingestion.IndexerOptions;
import com.ibm.dataexplorer.bigindex.ingestion.RequestStatus;
import com.ibm.dataexplorer.bigindex.ingestion.record.RecordBuilderFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Indexes three records of the sample configuration's type "doc" (one with a section), deletes one of them, waits
 * for indexing to complete and prints each request's state. The configuration is read from the ZooKeeper at
 * localhost:2181 (or at the port given as the argument), namespace bi-test.
 */
public class IndexingExample {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 2181;
        ZookeeperConfiguration zookeeper =
                new ZookeeperConfiguration("bi-test", ImmutableList.of(new ZookeeperEndpoint("localhost", port)));

        try (ZookeeperBigIndexConfigurationProvider provider = new ZookeeperBigIndexConfigurationProvider(zookeeper);
                // the delete of doc/3 waits until its add is indexed: flush batches every 100 ms rather than 5 s
                DataIndexer indexer = new DataIndexer(provider,
                        new IndexerOptions.Builder().flushInterval(100, TimeUnit.MILLISECONDS).build(), "example-")) {
            RecordBuilderFactory records = new RecordBuilderFactory(provider);
            List<RequestStatus> requests = new ArrayList<>();
            requests.add(indexer.addOrUpdateRecord(records.newRecordBuilder("doc").id("1")
                    .addField("title", "hello world").addField("size", 10L).addField("created", "2020-01-01").build()));
            requests.add(indexer.addOrUpdateRecord(records.newRecordBuilder("doc").id("2")
                    .addField("title", "hello again").addField("price", "1,234.50").build()));
            requests.add(indexer.addOrUpdateRecordSection(records.newRecordSectionBuilder("doc").recordId("2")
                    .sectionId("review").addField("title", "worth the price").build()));
            requests.add(indexer.addOrUpdateRecord(records.newRecordBuilder("doc").id("3")
                    .addField("title", "goodbye").build()));
            requests.add(indexer.deleteRecord("doc", "3"));

            indexer.waitForAllIndexingToComplete();
            for (RequestStatus request : requests) {
                System.out.println(request.getType() + " " + request.getRecordType() + "/" + request.getRecordId() + ": "
                        + request.getState() + (request.getIndexerError() == null ? ""
                                : " (" + request.getIndexerError().getIndexerException() + ")"));
            }
        }
    }
}
