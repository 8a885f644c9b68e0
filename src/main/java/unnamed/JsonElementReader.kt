/*
 * Reads one JSON element by peeking at the lexer's next token without consuming it and handing off
 * to the matching value, object or array reader; any other token fails.
 */
package unnamed

import kotlinx.serialization.json.JsonElement

class JsonElementReader(val reader: JsonReaderWrapper) {

    suspend fun read(scope: RecursionScope): JsonElement {
        val lexer = reader.lexer as JsonTokenLexer
        // Dispatch on the kind of the next token.
        return when (lexer.peekToken().toInt()) {
            1 -> reader.readValue(true)
            0 -> reader.readValue(false)
            6 -> reader.readObject(scope)
            8 -> reader.readArray()
            else -> {
                lexer.fail("Can't begin reading element, unexpected token")
            }
        }
    }
}
