/*
 * IOException whose message is the file, then " -> " and the second file if given, then ": " and
 * the message if given.
 */
package files

open class FileException : java.io.IOException {


    constructor(file: java.io.File, other: java.io.File?, msg: String?) : super(
        buildString {
            append(file.toString())
            if (other != null) append(" -> $other")
            if (msg != null) append(": $msg")
        }
    )

    constructor() : super()


    constructor(cause: Throwable) : super(cause)

}
