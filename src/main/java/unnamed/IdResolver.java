/*
 * Looks up an id for a name by running a variant-3 QueryBlock through CoreUtils.performQuery on
 * the held database and casting the result to Long.
 */
package unnamed;

public final class IdResolver {
    public final Database database;
    public final QueryCache cache;

    public IdResolver(Database database) {
        this.database = database;
        this.cache = new QueryCache((byte) 1);
    }

    public final Long findIdByName(String name) {
        QueryBlock query = new QueryBlock(name, (byte) 3);
        return (Long) CoreUtils.performQuery(this.database, true, false, query);
    }
}
