/*
 * Lets callers control the header's back button and title without depending on the fragment class.
 */
package jp.co.zaltetec.app.presentation.view

interface HeaderPresenter{
    fun showBack()
    fun hideBack()
    fun setTitle(title: String?)
}
