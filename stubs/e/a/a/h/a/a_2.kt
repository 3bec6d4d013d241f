// Stand-in for a library setup call known only by this shrunk name.
package e.a.a.h.a

class a_2 {
    private val flags = mutableListOf(true, true)
    fun d(value: Boolean) { flags[0] = value }
    fun c(value: Boolean) { flags[1] = value }
    fun a() { applied = flags }

    companion object {
        var applied: List<Boolean>? = null
        fun b() = a_2()
    }
}
