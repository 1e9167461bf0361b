// Kept out of the build (app/dispatch/**): the first commit's Java form of this contract; the built one is lottery/game/LotteryDraw.kt (Kotlin properties, so the Kotlin models implement it).
package lottery.game;

import lottery.model.AccumulatedExtraContest;
import lottery.model.AccumulatedSpecialDate;
import lottery.model.Column;
import lottery.model.Dozen;
import lottery.model.HasMatches;
import lottery.model.PrizeExtraInfo;
import lottery.model.Prize;
import lottery.model.Winner;

import java.util.List;

/**
 * Adds draw details to the contest fields of LotteryGame; boxed Integer, Boolean and Double values
 * may be null, and copyWithNullUpdateDate still returns a LotteryGame.
 */
public interface LotteryDraw extends LotteryGame {
    AccumulatedExtraContest getAccumulatedExtraContest();
    AccumulatedSpecialDate getAccumulatedSpecialDate();
    String getCaixaMessage();
    List<Column> getColumns();
    /**
     * Numbered pairs such as dozens1 and dozens2, prizes and prizes2, winners and winners2 are
     * separate lists of the same element type.
     */
    List<Dozen> getDozens1();
    List<Dozen> getDozens2();
    /**
     * City and place each have an Id form and a String form; the String getters are declared
     * further down beside getDrawState.
     */
    Integer getDrawCityId();
    Integer getDrawPlaceId();
    Boolean getHasExtraResults();
    Boolean getHasLuckyPlace();
    Integer getHeartTeamId();
    Integer getLuckyMonthId();
    List<HasMatches> getMatches();
    List<Prize> getPrizes();
    List<Prize> getPrizes2();
    List<PrizeExtraInfo> getPrizeExtraInfo();
    List<Winner> getWinners();
    List<Winner> getWinners2();
    Double getAccumulatedGuaranteeReserve();
    void setAccumulatedExtraContest(AccumulatedExtraContest accumulatedExtraContest);
    void setAccumulatedGuaranteeReserve(Double accumulated);
    void setAccumulatedSpecialDate(AccumulatedSpecialDate accumulatedSpecialDate);
    void setCaixaMessage(String caixaMessage);
    /**
     * Setters take List<? extends T> while getters return List<T>, so a caller may pass, for
     * example, a list of a Column subtype.
     */
    void setColumns(List<? extends Column> columns);
    void setDozens1(List<? extends Dozen> dozens);
    void setDozens2(List<? extends Dozen> dozens);
    void setDrawState(String drawState);
    void setDrawCity(String drawCity);
    void setDrawCityId(Integer drawCityId);
    void setDrawPlace(String drawPlace);
    void setDrawPlaceId(Integer drawPlaceId);
    void setHasExtraResults(Boolean hasExtraResults);
    void setHasLuckyPlace(Boolean hasLuckyPlace);
    /**
     * Heart team also has a String form and an Id form, set separately.
     */
    String getHeartTeam();
    void setHeartTeam(String heartTeam);
    void setHeartTeamId(Integer heartTeamId);
    void setLuckyMonthId(Integer luckyMonthId);
    void setMatches(List<? extends HasMatches> matches);
    void setPrizes(List<? extends Prize> prizes);
    void setPrizes2(List<? extends Prize> prizes);
    void setPrizeExtraInfo(List<? extends PrizeExtraInfo> prizeExtraInfo);
    void setWinners(List<? extends Winner> winners);
    void setWinners2(List<? extends Winner> winners);
    /**
     * Total collection is a nullable Double with its own getter and setter pair.
     */
    Double getTotalCollection();
    void setTotalCollection(Double totalCollection);

    String getDrawState();
    String getDrawCity();
    String getDrawPlace();

    /**
     * Cria uma cópia do jogo com o updateDate null.
     */
    LotteryGame copyWithNullUpdateDate();
}
