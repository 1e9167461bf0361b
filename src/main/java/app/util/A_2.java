package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import formatting.CurrencyFormattingKt;
import model.LotteryProduct;

/**
 * The app's text helpers (named A_2 by the shrinker, which put them in kotlin.jvm.internal; they
 * live here because Robolectric loads kotlin.* outside its sandbox): a date as the screens show
 * it, and the title and text of a result notification.
 */
public final class A_2 {
    private A_2() {
    }

    /** The date as "dd/MM/yyyy", e.g. 25/12/2024. */
    public static String x(Date date) {
        return new SimpleDateFormat("dd/MM/yyyy", new Locale("pt", "BR")).format(date);
    }

    /** Title of a result notification of [product] for [gameName]; [value] is the winners count. */
    public static String Q(LotteryProduct product, String gameName, Long value) {
        switch (product) {
            case ACCUMULATED:
                return gameName + " acumulou!";
            case WINNERS:
                if (value == null) {
                    return gameName + ": ganhadores";
                }
                return gameName + ": " + value + (value == 1L ? " ganhador" : " ganhadores");
            case PRIZE_ESTIMATE:
                return gameName + ": prêmio estimado";
            case RESULT:
            default:
                return "Resultado da " + gameName;
        }
    }

    /** Text of a result notification: the contest and, when known, the amount. */
    public static String F(LotteryProduct product, long contest, Double amount) {
        String text = "Concurso " + contest;
        if (amount != null) {
            text = text + " - " + CurrencyFormattingKt.formatCurrency(amount, null);
        }
        return text;
    }
}
