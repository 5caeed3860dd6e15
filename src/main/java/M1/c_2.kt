/*
 * Builds a b_2 whose map a starts with a copy of another instance's entries.
 */
package M1

public class c_2 : b_2 {
    public constructor(i: Int) : this(a_2.b)
    public constructor(initialExtras: b_2) : super() {
        a.putAll(initialExtras.a)
    }
}
