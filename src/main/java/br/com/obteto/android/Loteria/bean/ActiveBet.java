/*
 * Adds an enabled flag, false by default, to a Betting; each constructor defers to the matching
 * Betting constructor.
 */
package br.com.obteto.android.Loteria.bean;

public class ActiveBet extends Betting{

	
    private boolean isEnabled = false;

    public ActiveBet(){
        super();
    }

    public ActiveBet(int gameType){
        super(gameType);
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }
}
