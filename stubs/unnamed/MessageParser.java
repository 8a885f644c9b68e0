// Stand-in for protobuf-lite's Parser (Health Connect's copy) as NameMessage names it: only the type.
package unnamed;

public interface MessageParser {
}
