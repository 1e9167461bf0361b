/*
 * Declares the title, title image, colour and id each screen exposes.
 */
package br.com.obteto.android.Loteria.screen;

public interface Screen {
	String getTitle();
	int getTitleImage();
	int getColor();
	int getId();
}
