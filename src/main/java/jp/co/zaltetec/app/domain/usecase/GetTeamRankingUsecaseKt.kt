package jp.co.zaltetec.app.domain.usecase
