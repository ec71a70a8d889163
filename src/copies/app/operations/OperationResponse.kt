/*
 * Holds an operation's execution result with optional id translations, operations and retry delay
 * in seconds.
 */
package app.operations

class OperationResponse(
    val result: ExecutionResult,
    val idTranslations: Map<String, String>? = null,
    val operations: List<Operation>? = null,
    val retryAfterSeconds: Int? = null
)
