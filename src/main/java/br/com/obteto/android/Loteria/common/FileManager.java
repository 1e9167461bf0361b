/*
 * Reads and writes whole text files in the app's private storage, converting with the platform
 * default charset. Errors are logged and reported through the return value instead of being
 * thrown.
 */
package br.com.obteto.android.Loteria.common;

import android.content.Context;
import android.util.Log;

import br.com.obteto.android.Loteria.core.LoteriaCore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileManager {
	private LoteriaCore core;

	/**
	 * Returns "" both when the file is absent and on any read failure, so callers cannot tell a
	 * missing file from an empty one.
	 */
	public String readFile(String nFile, Context ctx) {
		String saida = "";
		try {
			File df = ctx.getFileStreamPath(nFile);
			if (df.exists()) {
				FileInputStream fis = ctx.openFileInput(nFile);
				try {
					int leitura;
					leitura = fis.available();
					byte[] input = new byte[leitura];
					fis.read(input);
					saida = new String(input);
				} finally {
					// Closing in finally releases the stream even if the read throws.
					fis.close();
				}
			}
		} catch (FileNotFoundException e) {
			Log.e("LoteriaBrasil", LoteriaCore.VERSION_COMPLETE + ": File Not Found");
			return "";
		} catch (IOException io) {
			Log.e("LoteriaBrasil", LoteriaCore.VERSION_COMPLETE + ": IO Exception", io);
			return "";
		}
		return saida;
	}

	public boolean writeFile(String conteudo, String nFile, Context ctx) {
		try {
			// MODE_PRIVATE replaces any existing content rather than appending to it.
			FileOutputStream fos = ctx.openFileOutput(nFile,Context.MODE_PRIVATE);
			fos.write(conteudo.getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			Log.e("LoteriaBrasil", LoteriaCore.VERSION_COMPLETE + ": File Not Found");
			return false;
		} catch (IOException io) {
			Log.e("LoteriaBrasil", LoteriaCore.VERSION_COMPLETE + ": IO Exception", io);
			return false;
		}
		return true;
	}
}
