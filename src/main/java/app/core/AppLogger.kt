package app.core

import android.util.Log
import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.application.LoteriaApplication
import app.services.AppLog
import app.services.LocaleContext
import app.ui.AppLanguage
import java.util.Locale

/**
 * Classe abstrata responsável por gerenciar o logging de informações e erros.
 * Fornece métodos para registrar mensagens e exceções em logs.
 */
abstract class AppLogger {

    companion object {
        @JvmField
        var logger: AppLogger? = null

        /**
         * A null logger is accepted here.
         */
        fun setLogger(logger: AppLogger?) {
            this.logger = logger
        }

        /**
         * Fails at once when the Application instance is not set, instead of handing out a null
         * context.
         */
        val application: LoteriaApplication
            get() {
                return LoteriaApplication.instance
                    ?: throw IllegalStateException("Configure a classe de Application no AndroidManifest.xml")
            }

        /**
         * Retorna a tag de log padrão para o aplicativo.
         */
        val logTag: String
            get() = application.getString(R.string.app_name)

        /**
         * Retorna o locale padrão do dispositivo.
         */
        val defaultLocale: Locale
        get() {
            val localeContext = LocaleContext(application)
            // The Portuguese-Brazilian locale, with its log message, is used only when
            // Locale.getDefault() yields null.
            return Locale.getDefault()
                ?: AppLanguage.PORTUGUESE_BRAZILIAN
                .toLocale(localeContext.application)
                .also {
                    AppLog.logInfo("Locale nao encontrado")
                }
        }

        /**
         * Cria um par de valores (primeiro e segundo elementos).
         */
        fun makePair(first: Any?, second: Any?): Pair<Any?, Any?> = Pair(first, second)
    }

    abstract fun recordException(msg: Exception)
    abstract fun recordMessage(msg: String)

    /**
     * Registra uma mensagem de debug com a tag padrão.
     */
    open fun logDebug(msg: String) {
        logMessageWithTag(AppLogger.logTag, msg)
    }

    /**
     * Registra uma exceção de debug com a tag padrão.
     */
    open fun logException(e: Exception) {
        logExceptionWithTag(AppLogger.logTag, e)
    }

    /**
     * Registra uma mensagem de informação no log.
     */
    open fun logInfo(msg: String) {
        logMessageWithTag(AppLogger.logTag, msg)
    }

    /**
     * Registra uma exceção de informação no log.
     */
    open fun logError(msg: Exception) {
        logExceptionWithTag(AppLogger.logTag, msg)
    }

    /**
     * Registra uma mensagem e uma exceção de informação no log.
     */
    @Suppress("unused")
    open fun logInfoAndError(msg: String, e: Exception) {
        logInfo(msg)
        logError(e)
    }

    /**
     * Registra uma mensagem e uma exceção de informação com um prefixo fixo no log.
     */
    open fun logWithPrefix(msg: String, e: Exception) {
        // The fixed prefix goes only on the message. The exception is logged unchanged.
        logInfoAndError("[ACME]$msg", e)
    }

    /**
     * Registra uma exceção; o Log do Android recebe a exceção com a tag informada.
     */
    open fun logExceptionWithTag(tag: String, e: Exception) {
        // If recordException throws, Android Log still gets the original message, but with the
        // recording failure as the throwable.
        try {
            recordException(e)
            Log.e(tag, e.message, e)
        } catch (e2: Throwable) {
            Log.e(tag, e.message, e2)
        }
    }

    /**
     * Registra uma mensagem; falhas ao registrar vão para o Log com a tag informada.
     */
    open fun logMessageWithTag(tag: String, msg: String) {
        // On success only recordMessage runs. Android Log is written only when recording fails.
        try {
            recordMessage(msg)
        } catch (e2: Throwable) {
            Log.e(tag, msg, e2)
        }
    }
}
