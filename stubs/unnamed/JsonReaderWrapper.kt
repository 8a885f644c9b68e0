// Stand-in for kotlinx-serialization-json's internal JsonTreeReader and AbstractJsonLexer, whose
// members are private or internal: only the members JsonElementReader calls.
package unnamed

import kotlinx.serialization.json.JsonElement

typealias RecursionScope = DeepRecursiveScope<Unit, JsonElement>

interface JsonReaderWrapper {
    val lexer: JsonTokenLexer

    fun readValue(isString: Boolean): JsonElement

    suspend fun readObject(scope: RecursionScope): JsonElement

    fun readArray(): JsonElement
}

interface JsonTokenLexer {
    fun peekToken(): Byte

    fun fail(message: String): Nothing
}
