package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import formatting.CurrencyFormattingKt;
import model.LotteryProduct;

/**
 * The app's text helpers: a date as the screens show it, and the title and text of a result
 * notification.
 */
public final class TextFormats {
    private TextFormats() {
    }

    /** The date as "dd/MM/yyyy", e.g. 25/12/2024. */
    public static String formatDate(Date date) {
        // A new formatter on each call, because one SimpleDateFormat must not be shared between
        // threads. The Brazilian locale gives the same text whatever the device's language.
        return new SimpleDateFormat("dd/MM/yyyy", new Locale("pt", "BR")).format(date);
    }

    /** Title of a result notification of [product] for [gameName]; [value] is the winners count. */
    public static String notificationTitle(LotteryProduct product, String gameName, Long value) {
        switch (product) {
            case ACCUMULATED:
                return gameName + " acumulou!";
            case WINNERS:
                if (value == null) {
                    return gameName + ": ganhadores";
                }
                // Only exactly 1 takes the singular: 1 gives "1 ganhador", while 0 and 2 give
                // "ganhadores".
                return gameName + ": " + value + (value == 1L ? " ganhador" : " ganhadores");
            case PRIZE_ESTIMATE:
                return gameName + ": prêmio estimado";
            case RESULT:
            // RESULT and any other product share the plain result title.
            default:
                return "Resultado da " + gameName;
        }
    }

    /** Text of a result notification: the contest and, when known, the amount. */
    public static String notificationText(LotteryProduct product, long contest, Double amount) {
        String text = "Concurso " + contest;
        if (amount != null) {
            // e.g. contest 2500 with 1234.5 gives "Concurso 2500 - R$ 1.234,50". A null amount
            // leaves just "Concurso 2500".
            text = text + " - " + CurrencyFormattingKt.formatCurrency(amount, null);
        }
        return text;
    }
}
