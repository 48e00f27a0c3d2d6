/*
 * Looks up "cat" from English to Polish through GlosbeApi twice, the second time after the server
 * has stopped, so the "kot" answer must come from the cache. resetState empties ResponseCache
 * first, which forces the first lookup to reach the server.
 */
package com.melnotro.dictn;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import dictionaryapi.DictionaryApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlosbeApiTest {
	@Test
	public void repeatedLookupIsAnsweredFromTheCacheWhenTheServerIsGone() throws Exception {
		DictnTestSupport.resetState();
		DictionaryApiServer server = DictnTestSupport.startServer();
		InfrastructureUtil.init(Robolectric.buildActivity(Activity.class).get());
		Language en = LanguageManager.getInstance().findLanguage("en");
		Language pl = LanguageManager.getInstance().findLanguage("pl");
		assertEquals("kot", new GlosbeApi().getPhraseDetails("cat", en, pl).meanings.get(0).getKey());
		server.stop();
		assertEquals("kot", new GlosbeApi().getPhraseDetails("cat", en, pl).meanings.get(0).getKey());
	}
}
