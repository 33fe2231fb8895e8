/*
 * Single callback for any click payload; Factory.create wraps a lambda as a listener.
 */
package app.ui.cells

interface ClickListener {
    fun onClick(click: Any)

    companion object Factory {
        fun create(onClick: (Any) -> Unit): ClickListener = object : ClickListener {
            override fun onClick(click: Any) {
                onClick.invoke(click)
            }
        }
    }
}
