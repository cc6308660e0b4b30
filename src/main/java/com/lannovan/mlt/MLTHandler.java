package com.lannovan.mlt;

/**
 * Implemented by classes that receive translated text.
 * 
 *
 */
public interface MLTHandler 
{	
	/** Apply translated text to the source from where it was asked.
	 * @param translatedText Translated text string
	 */
	void applyTranslatedText(String translatedText);
}
