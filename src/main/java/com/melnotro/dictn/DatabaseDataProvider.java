/*
 * Serves translations from an encrypted offline dictionary for one language pair at a time, as a
 * lazily created singleton. initializeDatabase orders the pair by code, looks up a READY
 * dictionary file for it, opens it read-only and picks the first access provider that supports the
 * file. Queries check that they ask for the loaded pair and then go to that provider. Event-bus
 * events reopen the database when dictionaries are updated and close it when its file is about to
 * be deleted, and each change of source is announced with DataSourceChangedEvent.
 */
package com.melnotro.dictn;

import android.content.Context;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class DatabaseDataProvider implements DataProvider
{
    private static DatabaseDataProvider instance;
    private static Object mutex = new Object();
    /**
     * Tried in array order; the first whose supports returns true serves all queries on the open
     * file.
     */
    private AccessProvider[] accessProviders = new AccessProvider[] { new LegacyPhraseSource(),
        new SqlCipherPhraseSource() };
    private AccessProvider currentAccessProvider = null;
    /**
     * An opened dictionary file.
     */
    private SQLiteDatabase db;
    /**
     * Pair of the open file, stored in code order: dictionaryFromLang is the one that compares
     * lower by compareByCode.
     */
    private Language dictionaryDestLang;
    private Language dictionaryFromLang;
    
    
    private DatabaseDataProvider(Context c) throws GlosbeException
    {
        // initialize database
        Language fromLang = InfrastructureUtil.getFromLanguage();
        Language destLang = InfrastructureUtil.getDestLanguage();
        initializeDatabase(fromLang, destLang);
        EventBusService.register(this);
    }
    
    
    /**
     * The request pair is swapped into code order before it is compared, so a request for pl-en
     * matches a loaded en-pl. The reorder and the comparison are skipped after a null error, which
     * keeps them from dereferencing null.
     */
    private void checkRequestParams(Language firstLang, Language secondLang, String phrase) throws GlosbeException
    {
        String error = null;
        if (firstLang == null || secondLang == null || phrase == null)
        {
            error = "Unknown request, requested values can't be null [" + firstLang + ", " + secondLang + ", "
                    + phrase + "]";
        }
        if (error == null)
        {
            // reorder if necessary
            if (firstLang.compareByCode(secondLang) > 0)
            {
                Language temp = firstLang;
                firstLang = secondLang;
                secondLang = temp;
            }
        }
        if (error == null)
        {
            if (!firstLang.equals(dictionaryFromLang) || !secondLang.equals(dictionaryDestLang))
            {
                error = "Requested different translation [" + firstLang + ", " + secondLang
                        + "] than actually loaded [" + dictionaryFromLang + ", " + dictionaryDestLang + "]";
            }
        }
        // Checked last, so a closed database replaces any earlier message.
        if (db == null)
        {
            error = "Offline database not opened/available for pair: [" + firstLang + ", " + secondLang + "]";
        }
        if (error != null)
        {
            Log.e(DatabaseDataProvider.class.getName(), error);
            throw new GlosbeException(error);
        }
    }
    
    
    public static DatabaseDataProvider getInstance() throws GlosbeException
    {
        return getInstance(null);
    }
    
    
    /**
     * A context is needed only on the first call; once the instance exists, the argument is
     * ignored and the no-argument overload works.
     */
    public static DatabaseDataProvider getInstance(Context context) throws GlosbeException
    {
        if (instance == null)
        {
            synchronized (mutex)
            {
                if (instance == null && context == null)
                {
                    throw new GlosbeException(
                        "Context can't be null when accessing database data provider for the first time");
                }
                if (instance == null)
                {
                    instance = new DatabaseDataProvider(context);
                }
            }
        }
        return instance;
    }
    
    
    @Override
    public List<Language> getLanguages(String query, Language interfaceLanguage) throws GlosbeException
    {
        throw new GlosbeException("Method not supported");
    }
    
    
    @Override
    public Translation getPhraseDetails(String query, Language firstLanguage, Language secondLanguage)
            throws GlosbeException
    {
        // Throws GlosbeException before touching db when the pair does not match or no file is
        // open.
        checkRequestParams(firstLanguage, secondLanguage, query);
        return currentAccessProvider.translate(db, query, firstLanguage, secondLanguage);
    }
    
    
    @Override
    public Pair<List<String>, List<String>> getPhrases(String phrase, PhraseType phraseType, Language firstLanguage,
            Language secondLanguage) throws GlosbeException
    {
        return currentAccessProvider.getNeighbours(db, phrase, phraseType, firstLanguage, secondLanguage);
    }
    
    
    public boolean getSupportsGetLanguages()
    {
        return false;
    }
    
    
    @Override
    public boolean getSupportsGetPhrases()
    {
        return false;
    }
    
    
    public boolean getSupportsGetTranslationMemory()
    {
        return false;
    }
    
    
    /**
     * Tracks whether a file is open, unlike the fixed false flags above.
     */
    public boolean getSupportsPhraseDetails()
    {
        return db != null;
    }
    
    
    public EmptyMarker getTranslationMemory(String phrase, Language sourceLanguage, Language destinationLanguage)
            throws GlosbeException
    {
        throw new GlosbeException("Method not supported");
    }
    
    
    /**
     * The pair is put in code order first, so en-pl and pl-en map to the same file. Asking for the
     * pair already open does nothing and posts no event.
     */
    public void initializeDatabase(Language fromLanguage, Language toLanguage) throws GlosbeException
    {
        // order languages
        if (fromLanguage.compareByCode(toLanguage) > 0)
        {
            Language temp = fromLanguage;
            fromLanguage = toLanguage;
            toLanguage = temp;
        }
        
        // forbid quick reinitializing the database (the same as currently loaded)
        if (db == null || !fromLanguage.equals(dictionaryFromLang) || !toLanguage.equals(dictionaryDestLang))
        {
            // close old dictionary, if any
            if (db != null)
            {
                db.close();
                db = null;
            }
            // try to retrieve a new one
            DictionaryInfo dictionaryInfo = null;
            String fromIso = fromLanguage.iso,
                    fromCode = fromLanguage.code,
                    toIso = toLanguage.iso,
                    toCode = toLanguage.code;
            // find the dictionary for the language pair
            for (DictionaryInfo di : DictionariesManager.getInstance().getDictionaries())
            {
                // Each side matches on either its iso or its code value. Only the ordered
                // direction is searched, and the first matching dictionary in list order wins.
                if (di.from.equals(fromIso) || di.from.equals(fromCode))
                {
                    if (di.to.equals(toIso) || di.to.equals(toCode))
                    {
                        dictionaryInfo = di;
                        break;
                    }
                }
            }
            
            if (dictionaryInfo != null && dictionaryInfo.status == DictionaryInfo.DictionaryStatus.READY)
            {
                try
                {
                	// The database passphrase is encodedKey, Base64-decoded and then passed
                	// through InfrastructureUtil's encoder.
                	db = SQLiteDatabase.openDatabase(dictionaryInfo.file.getAbsolutePath(), InfrastructureUtil.getEncoder().decode(new String(Base64.decode(dictionaryInfo.encodedKey, Base64.DEFAULT))), null, SQLiteDatabase.OPEN_READONLY);
                    
                    currentAccessProvider = null;
                    for (AccessProvider provider : accessProviders)
                    {
                        if (provider.supports(db))
                        {
                            currentAccessProvider = provider;
                            break;
                        }
                    }
                    if (currentAccessProvider != null)
                    {
                        if (currentAccessProvider.isFallback())
                        {
                            // A fallback provider is still used, but an EmptyPlaceholder event is
                            // posted to signal it.
                            EventBusService.post(new EmptyPlaceholder());
                        }
                    }
                    else
                    {
                        db.close();
                        db = null;
                        // This throw lands in the catch below, so a file no provider supports is
                        // handled like an unreadable one: closed, deleted and reported.
                        throw new GlosbeException("Can't find suitable access provider");
                    }
                    
                    // The pair is recorded only after a successful open. After a failure db is
                    // null, which makes the next call try again.
                    dictionaryFromLang = fromLanguage;
                    dictionaryDestLang = toLanguage;
                    Log.i(DatabaseDataProvider.class.getName(), "Opened database for dictionary ["
                            + fromLanguage + ", " + toLanguage + "]");
                }
                catch (Exception e)
                {
                    if (db != null)
                    {
                        db.close();
                    }
                    db = null;
                    PrintWriter pw = new PrintWriter(new StringWriter(), true);
                    e.printStackTrace(pw);
                    
                    // Any open failure deletes the dictionary file, reports the error and posts
                    // the failed LanguagePair.
                    dictionaryInfo.file.delete();
                    InfrastructureUtil.reportError("Can't open dictionary file: "
                            + dictionaryInfo.file.getAbsolutePath(), e);
                    EventBusService.post(new LanguagePair(fromLanguage, toLanguage));
                    Log.e("DatabaseDataProvider", "can't open dictionary file " + dictionaryInfo.file, e);
                }
            }
            else
            {
                // Covers both a missing dictionary and one not yet READY.
                db = null;
                Log.w(DatabaseDataProvider.class.getName(), "Can't find database for dictionary ["
                        + fromLanguage + ", " + toLanguage + "]");
            }
            
            // Posted after every attempt, whether it opened a file or not.
            EventBusService.post(new DataSourceChangedEvent());
        }
        else
        {
            Log.i(DatabaseDataProvider.class.getName(), "Database for " + fromLanguage + "-"
                    + toLanguage + " already opened");
        }
    }
    
    
    @Override
    public boolean isAvailable()
    {
        return db != null;
    }
    
    
    public void onEvent(DictionaryUpdatedEvent event) throws GlosbeException
    {
        // Uses the languages currently chosen in preferences. If that pair is already open, this
        // does nothing.
        initializeDatabase(InfrastructureUtil.getFromLanguage(), InfrastructureUtil.getDestLanguage());
    }
    
    
    public void onEvent(DictionaryFileDeletingEvent event) throws GlosbeException
    {
        // Closes the file only if its path is the one being deleted. The stored pair stays, but db
        // being null makes the next initializeDatabase reopen it.
        if (db != null
                && event.path.equals(db.getPath()))
        {
            db.close();
            db = null;
            EventBusService.post(new DataSourceChangedEvent());
        }
    }
}
