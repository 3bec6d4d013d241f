// Stand-in for a library setup call known only by this shrunk name.
package f.a.a.a

object a {
    var flag: Boolean? = null
    fun a(flag: Boolean) { this.flag = flag }
}
