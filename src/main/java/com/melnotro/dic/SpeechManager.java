package com.melnotro.dic;

import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Wraps every installed TTS engine. speak and isLanguageSupported return false until every engine
 * has reported its init.
 */
public final class SpeechManager{
	
    public interface InitCallback {
        void onResult(boolean success);
    }
    List<TextToSpeech> engines;
    volatile int engineCount;
    volatile int initializedCount;
    
    final class EngineInitListener implements TextToSpeech.OnInitListener {
        final Context context;
        final InitCallback callback;
    	private TextToSpeech engine;
    	
    	EngineInitListener(Context context, InitCallback callback) {
        	this.context = context;
        	this.callback = callback;
        }
    	@Override
    	public final void onInit(int init) {
    		synchronized (SpeechManager.this) {
    			// Only successful engines are kept. Failed ones still count toward
    			// initializedCount, so the callback still fires.
    			if (init == TextToSpeech.SUCCESS && engine != null) {
    	    		engines.add(engine);
        		}
        		if (initializedCount == 0) {
        			// engine is still null if onInit arrives before the constructor assignment. In
        			// that case only one engine is counted.
        			if (Build.VERSION.SDK_INT < 14 || engine == null) {
        				// Old android version with no multiple engine support
        				engineCount = 1;
        			} else {
        				// New android, get the installed engine count and create instances of the non-default engines.
        				List<TextToSpeech.EngineInfo> engineInfoList = engine.getEngines();
        				engineCount = engineInfoList.size();
        				// The first init decides how many engines to wait for. Each non-default
        				// engine gets its own listener.
        				for (TextToSpeech.EngineInfo engineInfo : engine.getEngines()) {
        					if (!engineInfo.name.equals(engine.getDefaultEngine())) {
        						EngineInitListener listener = new EngineInitListener(context, callback);
        						listener.engine = new TextToSpeech(context, listener, engineInfo.name);
        					}
        				}
        			}
        		}
        		if (init != TextToSpeech.SUCCESS && engine != null) {
        			// A failed engine is not kept, so release it here.
        			engine.shutdown();
        		}
        		initializedCount++;
        		// The callback gets true if at least one engine initialized successfully.
        		if (initializedCount == engineCount) {
        			// This is the last TTS engine initialized
        			callback.onResult(!engines.isEmpty());
        		}
			}
    	}
    }
    
    public SpeechManager(Context context, InitCallback callback) {
    	engines = new ArrayList<TextToSpeech>();
    	// -1 never equals initializedCount, which starts at 0 and only grows, so callers see "not
    	// ready" until the count is known.
    	engineCount = -1;
    	initializedCount = 0;
    	EngineInitListener listener = new EngineInitListener(context, callback);
    	listener.engine = new TextToSpeech(context, listener);
    }
    
    public final boolean speak(String text, Locale language ) {
    	if (initializedCount != engineCount) {
			// Not initialized yet.
			return false;
		}
		// Stop all TTS engines
    	for (TextToSpeech engine : this.engines) {
			// Stopping every engine keeps two engines from speaking over each other.
			engine.stop();

		}
		// Choose one engine that supports required language
		for (TextToSpeech engine : this.engines) {
			// The first engine in init order that can use the language wins. An engine missing
			// voice data is skipped.
			int available = engine.isLanguageAvailable(language);
			if (available != TextToSpeech.LANG_NOT_SUPPORTED && available != TextToSpeech.LANG_MISSING_DATA) {
				// Engine supports language, speak!
				engine.setLanguage(language);
				// Mode 0 flushes the queue, so new text interrupts anything pending.
				engine.speak(text, 0, null);
				return true;
			}
		}
		// No engine supports the language
		return false;
    }
    public final boolean isLanguageSupported(Locale language ) {
    	if (initializedCount != engineCount) {
			// Not initialized yet.
			return false;
		}
		for (TextToSpeech engine : this.engines) {
			int available = engine.isLanguageAvailable(language);
			if (available != TextToSpeech.LANG_NOT_SUPPORTED && available != TextToSpeech.LANG_MISSING_DATA) {
				return true;
			}
		}
		// No engine supports the language
		return false;
    }
    public final void shutdown() {
    	for (TextToSpeech engine: this.engines) {
			engine.shutdown();
		}
    }
}
