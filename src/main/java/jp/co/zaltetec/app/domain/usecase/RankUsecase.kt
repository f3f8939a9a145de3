package jp.co.zaltetec.app.domain.usecase

/**
 * The callback receives null on success, or an error describing the rank problem, or the
 * exception of a failed request.
 */
interface RankUsecase {
    fun handle(onResponse: (error: Any?) -> Unit)
}
