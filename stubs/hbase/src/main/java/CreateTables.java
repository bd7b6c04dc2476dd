/*
 * Creates the tables the topology writes (column family "0") on the stand-alone HBase server,
 * if missing, then lists all tables. Reads hbase-site.xml from the classpath.
 * Run by stubs/services.sh after HMaster has started.
 */
import org.apache.hadoop.hbase.HBaseConfiguration;
import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.Admin;
import org.apache.hadoop.hbase.client.ColumnFamilyDescriptorBuilder;
import org.apache.hadoop.hbase.client.Connection;
import org.apache.hadoop.hbase.client.ConnectionFactory;
import org.apache.hadoop.hbase.client.TableDescriptorBuilder;

public class CreateTables {

    private static final String[] TABLES = {"POSITIONAL", "POSITIONAL_INDEX", "ALARM_HANDLE",
            "GROUP_ONLINE_MONTH", "VEHICLE_ONLINE_MONTH", "VEHICLE_MILE_MONTH"};

    public static void main(String[] args) throws Exception {
        try (Connection connection = ConnectionFactory.createConnection(HBaseConfiguration.create());
             Admin admin = connection.getAdmin()) {
            for (String name : TABLES) {
                TableName table = TableName.valueOf(name);
                if (!admin.tableExists(table)) {
                    admin.createTable(TableDescriptorBuilder.newBuilder(table)
                            .setColumnFamily(ColumnFamilyDescriptorBuilder.of("0")).build());
                    System.out.println("created " + name);
                }
            }
            for (TableName table : admin.listTableNames()) {
                System.out.println(table.getNameAsString());
            }
        }
    }
}
