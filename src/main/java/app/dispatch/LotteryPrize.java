// Kept out of the build (app/dispatch/**): the first commit's Java form of this contract; the built one is lottery/game/LotteryPrize.kt (Kotlin properties, so the Kotlin models implement it).
package lottery.game;

/**
 * A game reported by a single prize value and a winner count.
 */
public interface LotteryPrize extends LotteryGame {
    Double getPrizeValue();
    void setPrizeValue(Double prizeValue);

    Long getPrizeWinners();
    void setPrizeWinners(Long prizeWinners);

    LotteryGame copyWithNullUpdateDate();
}
