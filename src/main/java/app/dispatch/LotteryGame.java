// Kept out of the build (app/dispatch/**): the first commit's Java form of this contract; the built one is lottery/game/LotteryGame.kt (Kotlin properties, so the Kotlin models implement it).
package lottery.game;

import java.util.Date;

/**
 * Shared state of a lottery contest; every field is boxed, so any of them may be null when unset.
 */
public interface LotteryGame {
    Long getContest();
    void setContest(Long contest);

    /**
     * Date of the contest this object holds; the next-game dates refer to the following one.
     */
    Date getGameDate();
    void setGameDate(Date gameDate);

    Date getNextGameDate();
    void setNextGameDate(Date nextGameDate);

    Date getNextGameBetDate();
    void setNextGameBetDate(Date nextGameBetDate);

    Double getPremiumEstimated();
    void setPremiumEstimated(Double premiumEstimated);

    Double getPremiumAccumulated();
    void setPremiumAccumulated(Double premiumAccumulated);

    Boolean isAccumulated();
    void setAccumulated(Boolean isAccumulated);

    Boolean isApportionmentDone();
    void setApportionmentDone(Boolean apportionmentDone);

    Boolean isComplete();
    void setComplete(Boolean isComplete);

    Boolean isResultObtained();
    void setResultObtained(Boolean resultObtained);

    Long getId();
    void setId(Long id);

    Date getUpdateDate();
    void setUpdateDate(Date date);

    /**
     * Returns a copy whose update date is null.
     */
    LotteryGame copyWithNullUpdateDate();
}
