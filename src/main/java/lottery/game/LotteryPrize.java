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
