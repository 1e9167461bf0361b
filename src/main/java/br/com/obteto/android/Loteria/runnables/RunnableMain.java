/*
 * Shared base for the background jobs, holding the game type, context, optional handler and a
 * reusable Message. Subclasses set the alive flag true at the start of run and false at the end,
 * and HitsThread also checks it to stop early.
 */
package br.com.obteto.android.Loteria.runnables;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import br.com.obteto.android.Loteria.common.GameType;

public abstract class RunnableMain implements Runnable {
	/**
	 * Only this flag shows whether a job is still running; it is not tied to any actual Thread.
	 */
	protected boolean alive = false;
	protected GameType tipoJogo;
	protected Context mContext;
	protected Handler handler;
	/**
	 * Reused by subclasses for each message they send.
	 */
	protected Message msg;

	public RunnableMain(GameType tipoJogo, Context mContext) {
		this.tipoJogo = tipoJogo;
		this.mContext = mContext;
	}

	public RunnableMain(GameType tipoJogo, Context mContext, Handler handler) {
		this(tipoJogo, mContext);
		this.handler = handler;
	}

	@Override
	public void run() {}

	public boolean isAlive() {
		return alive;
	}

	public void setAlive(boolean alive) {
		this.alive = alive;
	}

}
