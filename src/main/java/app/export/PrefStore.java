package app.export;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;

import other.AppConstants.ActivityCode;

/**<pre>
 * Preferences store.
 * 
 *
 */
public class PrefStore {
    
    // Editor.
    private SharedPreferences.Editor editor = null;
    
    // Key prefix.
    private String keyPrefix = "";
    
    // Store.
    private SharedPreferences prefs = null;

    /**<pre>
     * Constructor.
     * 
     * @param context       Context.
     * @param keyPrefix     Key prefix. 
     */
    public PrefStore(Context context, String keyPrefix) {
        
        // Initialize the object.
        init(context, keyPrefix);
        
    } // End public constructor.
    
    /**<pre>
     * Get a boolean.
     * 
     * @param key                   Key.
     * @param defaultValue          Default value. 
     * @return                      Result.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        
        // Process exceptions.
        try {
            
            // Return the value.
            return prefs.getBoolean(keyPrefix + key, defaultValue);
        
        } catch (Exception e) {
            
            // Return the default value.
            return defaultValue;
            
        } // End try.
        
    } // End of the method.
    
    /**<pre>
     * Get double.
     * 
     * @param key                   Key.
     * @param defaultValue          Default value. 
     * @return                      Result.
     */
    public double getDouble(String key, double defaultValue) {
        
        // Process exceptions.
        try {
            
            // Return the value.
            return prefs.getFloat(keyPrefix + key, (float) defaultValue);
        
        } catch (Exception e) {
            
            // Return the default value.
            return defaultValue;
            
        } // End try.
        
    } // End of the method.
    
    /**<pre>
     * Get int.
     * 
     * @param key                   Key.
     * @param defaultValue          Default value. 
     * @return                      Result.
     */
    public int getInt(String key, int defaultValue) {
        
        // Process exceptions.
        try {
            
            // Return the value.
            return prefs.getInt(keyPrefix + key, defaultValue);
        
        } catch (Exception e) {
            
            // Return the default value.
            return defaultValue;
            
        } // End try.
        
    } // End of the method.
    
    /**<pre>
     * Get long.
     * 
     * @param key                   Key.
     * @param defaultValue          Default value. 
     * @return                      Result.
     */
    public long getLong(String key, long defaultValue) {
        
        // Process exceptions.
        try {
            
            // Return the value.
            return prefs.getLong(keyPrefix + key, defaultValue);
        
        } catch (Exception e) {
            
            // Return the default value.
            return defaultValue;
            
        } // End try.
    } // End of the method.
    
    /**<pre>
     * Get string.
     * 
     * @param key                   Key.
     * @param defaultValue          Default value. 
     * @return                      Result.
     */
    public String getString(String key, String defaultValue) {
        
        // Process exceptions.
        try {
            
            // Return the value.
            return prefs.getString(keyPrefix + key, defaultValue);
        
        } catch (Exception e) {
            
            // Return the default value.
            return defaultValue;
            
        } // End try.
        
    } // End of the method.
    
    /**<pre>
     * Get a prefixed string.
     * 
     * @param prefix                Prefix.
     * @param key                   Key.
     * @param defaultValue          Default value. 
     * @return                      Result.
     */
    public String getSectionString(String prefix, String key, String defaultValue) {
        
        // Process exceptions.
        try {
            
            // Return value.
            return prefs.getString(prefix + key, defaultValue);
            
        } catch (Exception e) {
            
            // Return the default value.
            return defaultValue;
            
        } // End try.
        
    } // End of the method.
    
    /**<pre>
     * Initialize the object.
     * 
     * @param context       Context.
     * @param keyPrefix     Key prefix.
     */
    private void init(Context context, String keyPrefix) {
        
        // Get shared preferences.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        
        // Set the key prefix.
        this.keyPrefix = keyPrefix;
        
    } // End of init.
    
    /**<pre>
     * Put a boolean.
     * 
     * @param key         Key.
     * @param value       Value. 
     */
    public void putBoolean(String key, boolean value) {
        
        // Create the editor.
        this.editor = prefs.edit();

        // Put the value.
        editor.putBoolean(keyPrefix + key, value);

        // Commit the editor.
        editor.commit();
        
    } // End of the method.
    
    /**<pre>
     * Put a double.
     * 
     * @param key         Key.
     * @param value       Value. 
     */
    public void putDouble(String key, double value) {
        
        // Create the editor.
        this.editor = prefs.edit();
        
        // Put the value.
        editor.putFloat(keyPrefix + key, (float) value);
        
        // Commit the editor.
        editor.commit();
        
    } // End of the method.
    
    /**<pre>
     * Put a double.
     * 
     * @param doForAll      Do for all.
     * @param key           Key.
     * @param value         Value. 
     */
    public void putDoubleAll(boolean doForAll, String key, double value) {
        
        // Doubles are stored as floats, so precision beyond float is lost, and getDouble returns
        // the widened float. With doForAll, the value is written under every ActivityCode prefix
        // instead of this store's keyPrefix, and all keys are committed in one write.
        if(!doForAll) {
            
            // Put a double.
            putDouble(key, value);
            
        } else { // Do this operation for all.
            
            // Create the editor.
            this.editor = prefs.edit();
            
            // Loop through all activity codes.
            for (ActivityCode code : ActivityCode.values()) {
                
                // Put the double.
                editor.putFloat(code.getPrefsCode() + key, (float) value);
                
            } // Next code.
            
            // Commit the editor.
            editor.commit();
            
        } // End if.
        
    } // End of the method.
    
    /**<pre>
     * Put an int.
     * 
     * @param key         Key.
     * @param value       Value. 
     */
    public void putInt(String key, int value) {
        
        // Create the editor.
        this.editor = prefs.edit();
        
        // Put the value.
        editor.putInt(keyPrefix + key, value);
        
        // Commit the editor.
        editor.commit();
        
    } // End of the method.
    
    /**<pre>
     * Put an int.
     * 
     * @param doForAll      Do for all.
     * @param key           Key.
     * @param value         Value. 
     */
    public void putIntAll(boolean doForAll, String key, int value) {
        
        // With doForAll, every ActivityCode prefix gets the value in a single commit. Otherwise
        // only keyPrefix plus the key is written, through putInt.
        if(!doForAll) {
            
            // Put an int.
            putInt(key, value);
            
        } else { // Do this operation for all.
            
            // Create the editor.
            this.editor = prefs.edit();
            
            // Loop through all activity codes.
            for (ActivityCode code : ActivityCode.values()) {
                
                // Put the int.
                editor.putInt(code.getPrefsCode() + key, value);
                
            } // Next code.
            
            // Commit the editor.
            editor.commit();
            
        } // End if.
        
    } // End of the method.
    
    /**<pre>
     * Put a long.
     * 
     * @param key         Key.
     * @param value       Value. 
     */
    public void putLong(String key, long value) {
        
        // Create the editor.
        this.editor = prefs.edit();
        
        // Put the value.
        editor.putLong(keyPrefix + key, value);
        
        // Commit the editor.
        editor.commit();
        
    } // End of the method.
    
    /**<pre>
     * Put a string.
     * @param key         Key.
     * @param value       Value. 
     */
    public void putString(String key, String value) {
        
        // Create the editor.
        this.editor = prefs.edit();
        
        // Put the string.
        editor.putString(keyPrefix + key, value);
        
        // Commit the editor.
        editor.commit();
        
    } // End of the method.
    
    /**<pre>
     * Put a prefixed string.
     * 
     * @param prefix        Prefix.
     * @param key           Key.
     * @param value         Value.
     */
    public void putValue(String prefix, String key, String value) {
        
        // Create the editor.
        this.editor = prefs.edit();
        
        // Put the string.
        editor.putString(prefix + key, value);
        
        // Commit the editor.
        editor.commit();
        
    } // End of the method.
    
    /**<pre>
     * Remove a key value pair.
     * 
     * @param key           Key.
     */
    public void remove(String key) {
        
        // Create the editor.
        this.editor = prefs.edit();
        
        // Remove the key value pair.
        editor.remove(keyPrefix + key);
        
        // Commit the editor.
        editor.commit();
        
    } // End of the method.
    
    /**<pre>
     * Remove entries with keys containing the specified text.
     * 
     * @param text          Key.
     */
    public void removeContaining(String text) {
        
        // Get all as a map.
        final Map<String, ?> allEntries = prefs.getAll();
        
        // Create the editor.
        this.editor = prefs.edit();
        
        // Loop through all entries.
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            
            // If the key contains the specified text.
            if (entry.getKey().contains(text)) {
                
                // Remove the key.
                editor.remove(entry.getKey());
                
            } // End if.
            
        } // Next entry.
        
        // Commit the editor.
        editor.commit();
        
    } // End of the method.
    
} // End class.
