// Stand-in for FragNav's FragNavController (com.ncapdevi:frag-nav is not served here): one back
// stack of fragments per tab inside one container, with only the members the app calls.
package com.ncapdevi.fragnav

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import java.util.Stack

class FragNavController(
    private val fragmentManager: FragmentManager,
    private val containerId: Int
) {

    interface RootFragmentListener {
        val numberOfRootFragments: Int
        fun getRootFragment(index: Int): Fragment
    }

    interface TransactionListener {
        fun onTabTransaction(fragment: Fragment?, index: Int)
        fun onFragmentTransaction(fragment: Fragment?, transactionType: TransactionType)
    }

    enum class TransactionType { PUSH, POP, REPLACE }

    var rootFragmentListener: RootFragmentListener? = null
    var transactionListener: TransactionListener? = null

    /** [DETACH] detaches the fragments that are not shown, [HIDE] only hides them. */
    var fragmentHideStrategy: Int = DETACH

    /** Kept for the callers; root fragments are always created when their tab is first shown. */
    var createEager: Boolean = false

    var currentStackIndex: Int = 0
        private set

    private val stacks = mutableListOf<Stack<String>>()
    private val created = mutableMapOf<String, Fragment>()
    private var tagCount = 0

    val currentStack: Stack<Fragment>?
        get() = stacks.getOrNull(currentStackIndex)?.mapNotNullTo(Stack()) { find(it) }

    val currentFrag: Fragment?
        get() = stacks.getOrNull(currentStackIndex)?.lastOrNull()?.let(::find)

    val isRootFragment: Boolean
        get() = (stacks.getOrNull(currentStackIndex)?.size ?: 0) <= 1

    fun initialize(index: Int, savedInstanceState: Bundle?) {
        val count = checkNotNull(rootFragmentListener) { "A root fragment listener is needed" }.numberOfRootFragments
        stacks.clear()
        repeat(count) { stacks.add(Stack()) }
        val saved = savedInstanceState?.getBundle(KEY_STATE)
        if (saved != null) {
            tagCount = saved.getInt(KEY_TAG_COUNT)
            for (i in 0 until count) {
                saved.getStringArrayList(KEY_STACK + i)?.let { stacks[i].addAll(it) }
            }
            currentStackIndex = saved.getInt(KEY_INDEX)
            return
        }
        currentStackIndex = index
        val root = addRoot(index)
        fragmentManager.beginTransaction().add(containerId, root, stacks[index].peek()).commit()
        transactionListener?.onTabTransaction(root, index)
    }

    fun switchTab(index: Int) {
        if (index == currentStackIndex && stacks[index].isNotEmpty()) return
        val transaction = fragmentManager.beginTransaction()
        currentFrag?.let { transaction.removeFromView(it) }
        currentStackIndex = index
        val shown = if (stacks[index].isEmpty()) {
            addRoot(index).also { transaction.add(containerId, it, stacks[index].peek()) }
        } else {
            checkNotNull(currentFrag).also { transaction.putInView(it) }
        }
        transaction.commit()
        transactionListener?.onTabTransaction(shown, index)
    }

    fun pushFragment(fragment: Fragment) {
        val transaction = fragmentManager.beginTransaction()
        currentFrag?.let { transaction.removeFromView(it) }
        val tag = newTag(fragment)
        stacks[currentStackIndex].push(tag)
        transaction.add(containerId, fragment, tag).commit()
        transactionListener?.onFragmentTransaction(fragment, TransactionType.PUSH)
    }

    /** Pops the shown fragment off the current tab; the root stays. Returns whether one was popped. */
    fun popFragment(): Boolean {
        val stack = stacks[currentStackIndex]
        if (stack.size <= 1) return false
        val transaction = fragmentManager.beginTransaction()
        drop(stack.pop())?.let { transaction.remove(it) }
        val shown = currentFrag?.also { transaction.putInView(it) }
        transaction.commit()
        transactionListener?.onFragmentTransaction(shown, TransactionType.POP)
        return true
    }

    /** Pops every fragment above the root of the tab [index] (the current tab by default). */
    fun clearStack(index: Int = currentStackIndex) {
        val stack = stacks.getOrNull(index) ?: return
        if (stack.size <= 1) return
        val transaction = fragmentManager.beginTransaction()
        while (stack.size > 1) {
            drop(stack.pop())?.let { transaction.remove(it) }
        }
        val root = find(stack.peek())
        if (index == currentStackIndex && root != null) transaction.putInView(root)
        transaction.commit()
        if (index == currentStackIndex) {
            transactionListener?.onFragmentTransaction(root, TransactionType.POP)
        }
    }

    fun onSaveInstanceState(outState: Bundle) {
        val state = Bundle()
        state.putInt(KEY_INDEX, currentStackIndex)
        state.putInt(KEY_TAG_COUNT, tagCount)
        stacks.forEachIndexed { i, stack -> state.putStringArrayList(KEY_STACK + i, ArrayList(stack)) }
        outState.putBundle(KEY_STATE, state)
    }

    private fun addRoot(index: Int): Fragment {
        val root = checkNotNull(rootFragmentListener).getRootFragment(index)
        stacks[index].push(newTag(root))
        return root
    }

    private fun newTag(fragment: Fragment): String =
        "${fragment.javaClass.name}${++tagCount}".also { created[it] = fragment }

    private fun drop(tag: String): Fragment? = find(tag).also { created.remove(tag) }

    private fun find(tag: String): Fragment? =
        fragmentManager.findFragmentByTag(tag) ?: created[tag]

    /**
     * Any strategy but HIDE detaches here, while FragNav also offers a strategy that removes
     * hidden fragments.
     */
    private fun androidx.fragment.app.FragmentTransaction.removeFromView(fragment: Fragment) {
        if (fragmentHideStrategy == HIDE) hide(fragment) else detach(fragment)
    }

    private fun androidx.fragment.app.FragmentTransaction.putInView(fragment: Fragment) {
        if (fragmentHideStrategy == HIDE) show(fragment) else attach(fragment)
    }

    companion object {
        const val DETACH = 0
        const val HIDE = 1
        private const val KEY_STATE = "fragnav_state"
        private const val KEY_INDEX = "fragnav_index"
        private const val KEY_TAG_COUNT = "fragnav_tag_count"
        private const val KEY_STACK = "fragnav_stack_"
    }
}
