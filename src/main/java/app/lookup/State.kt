package app.lookup

/**
 * Brazilian states by the results store's state id (Winners "sd"); id is the IBGE code, name the UF.
 */
enum class State(val id: Int, val uf: String) {
    /**
     * The first digit of an IBGE code is the region, which explains the gaps, such as from 17 to
     * 21.
     */
    RO(11, "RO"), AC(12, "AC"), AM(13, "AM"), RR(14, "RR"), PA(15, "PA"), AP(16, "AP"), TO(17, "TO"),
    MA(21, "MA"), PI(22, "PI"), CE(23, "CE"), RN(24, "RN"), PB(25, "PB"), PE(26, "PE"), AL(27, "AL"),
    SE(28, "SE"), BA(29, "BA"), MG(31, "MG"), ES(32, "ES"), RJ(33, "RJ"), SP(35, "SP"), PR(41, "PR"),
    SC(42, "SC"), RS(43, "RS"), MS(50, "MS"), MT(51, "MT"), GO(52, "GO"), DF(53, "DF");

    companion object {
        /**
         * Unknown or null ids give null.
         */
        val helper = Lookup(values().associateBy { it.id })
    }
}
