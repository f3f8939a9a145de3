/*
 * Open base class with an overridable tag; a subclass that doesn't override it still gets
 * BaseService's simple name.
 */
package jp.co.zaltetec.app.domain

open class BaseService {
    open val tag:String = BaseService::class.java.simpleName
}
