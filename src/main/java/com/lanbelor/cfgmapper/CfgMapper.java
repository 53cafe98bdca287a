/*
 * Keeps one process-wide table of configuration keys and their values, and substitutes those keys
 * inside arbitrary strings. Entries are added through addMappValue, which rejects keys that
 * overlap existing ones. correctMappingsInValues then resolves keys that appear inside stored
 * values. rplc returns a direct value, a cached result or a fresh substring replacement, and it
 * can record results for reverse. Three static maps share this state: the main table, a cache of
 * replacement results and a value-to-key table. Each change to the main table clears the cache.
 */
package com.lanbelor.cfgmapper;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.w3c.dom.Node;

public class CfgMapper {

    /**
     * Insertion order matters: rplc substitutes keys in this order, and correctMappingsInValues
     * resolves values in this order.
     */
    private static LinkedHashMap<String,MappingValue> map = new LinkedHashMap<String,MappingValue>();
    /**
     * Maps an input string to its replaced result, or to itself when no key matched. Direct key
     * hits are not stored here.
     */
    private static HashMap<String,String> mapCached = new HashMap<String, String>();
    /**
     * Maps a value back to its key, for entries added with the reverse flag and for rplc results
     * recorded with addToReverse.
     */
    private static HashMap<String,String> mapReverse = new HashMap<String, String>();

    private static Category sysLog = Logger.getLogger("spirit.cfgmapper.CfgMapper");

    static {
      // If the local host name cannot be resolved, the stack trace is printed and $MY_HOST is
      // simply absent.
      try {
          // built-in entry for the local host name, not defined in the configuration
        synchronized (map) {
          map.put("$MY_HOST",new MappingValue(InetAddress.getLocalHost().getHostName(), false, null, "MY_HOST"));
        }
      }
      catch (UnknownHostException e) {
          e.printStackTrace();
      }
    }

    @SuppressWarnings("unchecked")
    public static LinkedHashMap<String,MappingValue> getMapClone() {
        // The clone is shallow, so the copy shares the same MappingValue objects.
        return (LinkedHashMap<String,MappingValue>) map.clone();
    }

    public static boolean containsKey(String key) {
        return map.containsKey(key);
    }

    /**
     * Returns the removed entry, or null if the key was absent. The whole cache is dropped even
     * when nothing was removed.
     */
    public static MappingValue remove(String key) {
      MappingValue oldValue = null;
      // all local maps
        synchronized (map) {
          synchronized (mapReverse) {
            synchronized (mapCached) {
              oldValue = map.remove(key);
              // reset mapCached on ANY remove
              mapCached.clear();
              Object removed = null;
              // remove from REVERSE MAP if found in map as a reverse key
              if (oldValue != null && oldValue.isReverseKey())
                  removed = mapReverse.remove(oldValue.getValue());
              sysLog.info("remove key -> key'" + key + "'" + ", value '" + oldValue + "'" + ", removed from reverse map '" + ((removed == null) ? "false" : "true") + "', mapCached cleared ...");
            }
        }
      }
      return oldValue;
    }

    /**
     * The built-in $MY_HOST entry is put back afterwards, so the table is never left without it
     * unless the host lookup fails.
     */
    public static void clear() {
      sysLog.info("clear -> map.size '" + (map.size()) +
                  "'" + ", mapCached.size '" + mapCached.size() + "'" +
                  ", mapReverse.size '" + mapReverse.size() + "'");

      // all local maps
      synchronized (map) {
        synchronized (mapCached) {
          synchronized (mapReverse) {
            map.clear();
            mapCached.clear();
            mapReverse.clear();
            try {
                // restore the built-in local host name entry
              map.put("$MY_HOST",new MappingValue(InetAddress.getLocalHost().getHostName(), false, null, "MY_HOST"));
            }
            catch (UnknownHostException e) {
                e.printStackTrace();
            }
          }
        }
      }
    }

    /**
     * Runs one pass in insertion order, so a value is fully resolved only if the keys it refers to
     * were added earlier. Example from main: $LOCAL_OID "$GlobalOIDRoot.13" becomes
     * "1.3.6.1.4.1.21367.13". $LOCAL_2PI_DOM, processed later, then becomes
     * "1.3.6.1.4.1.21367.13.20.5331".
     */
    public static void correctMappingsInValues() throws Exception {
        sysLog.info("correctMappingsInValues -> map.size '" + (map.size()) + "'");
        Iterator<String> it = map.keySet().iterator();
        while (it.hasNext()) {
            // PROOF if find mappings in each VALUE and replace if found
            String mappingKey = it.next();
            MappingValue mapValue = map.get(mappingKey);
            // The cache is bypassed here because stored values may still change during this pass.
            String newVal = CfgMapper.rplc(mapValue.getValue(), false, false);
            if (!mapValue.getValue().equals(newVal)) {
                sysLog.info("correctMappingsInValues -> mapping in value of MappingKey found, mappingKey '" + mappingKey + "', oldVal '" + mapValue.getValue() + "', newVal '" + newVal + "'");
                // Putting an existing key keeps its position in the LinkedHashMap and does not
                // disturb the running iterator.
                map.put(mappingKey, new MappingValue(newVal, mapValue.isReverseKey(), mapValue.getNode(), mapValue.getDsc()));
                // cached results may hold the uncorrected value
                synchronized (mapCached) { mapCached.clear(); }
                if (mapValue.isReverseKey()) {
                    mapReverse.remove(mapValue.getValue());
                    addReverseValue(newVal, mappingKey);
                }
            }
        }
    }

    public static String mapperToString() {
        return "###### initMap :" + map + "\n\n###### mapCached :" + mapCached + "\n\n###### macReverse :" + mapReverse;
    }

    /**
     * Throws before any change if checkKeyValue rejects the pair. The reverse entry is written
     * only after the main entry and the cache clear.
     */
    public static void addMappValue(String key, String value, String dsc, boolean isReverseKey,Node node) throws Exception {
      sysLog.info("addMappValue -> key '" + key + "'" + ", value '" + value + "', isReverseKey '" + isReverseKey + "'");
      checkKeyValue(key, value, isReverseKey);
      synchronized (map) {
        map.put(key, new MappingValue(value, isReverseKey, node, dsc));
        // cached results may hold the new key unreplaced
        synchronized (mapCached) { mapCached.clear(); }
      }
      if (isReverseKey) {
          synchronized (mapReverse) {
              mapReverse.put(value, key);
          }
      }
    }

    public static void addMappValue(String key, String value, boolean isReverseKey) throws Exception {
      addMappValue(key, value, null, isReverseKey,null);
    }

    /**
     * Replaces the mapping for the given key and clears the replacement cache.
     */
    public static void changeMappedValue(String key, String value, boolean isReverseKey) throws Exception {
      synchronized (map) {
        synchronized (mapCached) {
          MappingValue oldValue = map.remove(key);
          mapCached.clear();
          // the old reverse entry goes too, as in remove
          if (oldValue != null && oldValue.isReverseKey())
            synchronized (mapReverse) { mapReverse.remove(oldValue.getValue()); }
        }
      }
      // The old entry was removed first, so the duplicate-key test passes for the same key, but
      // overlap with other keys is still rejected.
      addMappValue(key, value, null, isReverseKey,null);
    }

    public static String rplc(String value) {
        return rplc(value, true, false);
    }

    /**
     * Replaces each element in place and returns the same array, with caching on.
     */
    public static String[] rplc(String[] values) {
        for (int i = 0; i < values.length; i++) {
            values[i] = rplc(values[i], true, false);
        }
        return values;
    }

    /**
     * Returns the key registered for this value, or the input unchanged when none is registered or
     * it is blank.
     */
    public static String reverse(String value) {
      if (value == null || value.trim().length() == 0) {
          if (sysLog.isDebugEnabled())
            sysLog.debug("reverse -> reverseKey == " + value + ", return '" + value + "'");
        return value;
      }
      else {
        String val = null;
        synchronized (mapReverse) {
            val = mapReverse.get(value);
        }
        if (val == null) {
            if (sysLog.isDebugEnabled())
                sysLog.debug("reverse -> reverseKey '" + value + "' NOT found, return '" + value + "'");
          return value;
        }
        if (sysLog.isDebugEnabled())
            sysLog.debug("reverse -> reverseKey '" + value + "' FOUND , return '" + val + "'");
        return val;
      }
    }

    /**
     * Order of checks: blank input is returned as is, then the two prefixes, then an exact key,
     * then the cache, then the substring scan. addToReverse has effect only together with
     * addToCache.
     */
    public static String rplc(String value, boolean addToCache, boolean addToReverse) {
        if (value == null || value.trim().length() == 0) {
            if (sysLog.isDebugEnabled())
                sysLog.debug("rplc -> rplcKey == " + value + ", return '" + value + "'");
            return value;
        } else {
            if (value.startsWith("#NO_CFG_RPLC#")) {
                if (sysLog.isDebugEnabled())
                    sysLog.debug("rplc -> #NO_CFG_RPLC# marker found return '" + value + "'");
                // replaceAll removes every occurrence of the marker, not just the leading one.
                return value.replaceAll("#NO_CFG_RPLC#", "");
            }

            if (sysLog.isDebugEnabled())
                sysLog.debug("rplc -> try to rplc '" + value + "'");

            if (value.startsWith("$SysProp:")) {
                // The rest of the string is the property name. The result is null if the property
                // is unset.
                String key = value.replaceAll("\\$SysProp:", "");
                String val = (String) System.getProperties().get(key);
                if (sysLog.isDebugEnabled())
                    sysLog.debug("rplc SysProp -> rplc '" + key + "' to value '" + val + "'");

                // the bind address is returned as IP address, not as host name
                if (key.equals("jboss.bind.address")) {
                    try {
                        val = InetAddress.getByName(val).getHostAddress();
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    }
                }

                return val;
            }

            // An exact key returns its stored value without touching the cache.
            MappingValue mapValue = CfgMapper.map.get(value);

            String realValue = null;

            if (sysLog.isDebugEnabled())
                sysLog.debug("rplc -> found direct mapping '" + mapValue + "'");

            if (mapValue == null) {
                if (sysLog.isDebugEnabled())
                    sysLog.debug("rplc -> no direct mapping found for '" + value+"'");

                // TRY CACHE OR FULL REPLACE; the key scan holds map, taken before mapCached as elsewhere
                synchronized (map) {
                synchronized (mapCached) {
                    // CACHE
                    realValue = mapCached.get(value);
                    if (sysLog.isDebugEnabled())
                        sysLog.debug("rplc -> mapping from cache '" + realValue + "'");
                    if (realValue != null) {
                        if (sysLog.isDebugEnabled())
                            sysLog.debug("rplc -> return mapping from cache '" + realValue + "', for '" + value + "'");
                        return realValue;
                    }

                    // FULL REPLACE

                    // realValue used as temp result
                    Iterator<String> it = map.keySet().iterator();
                    // Example: "$GlobalOIDRoot.99" is no key itself. It contains $GlobalOIDRoot,
                    // so the result is "1.3.6.1.4.1.21367.99". Keys absent from the string leave
                    // realValue null.
                    while (it.hasNext()) {
                        String key = it.next();
                        // The test uses the original string, so keys that appear only inside a
                        // substituted value are not expanded in this pass.
                        if (value.indexOf(key) != -1) {
                            // key found as substring: start from value and replace each found key
                            if (realValue == null)
                                realValue = value;

                            MappingValue rplcKey = CfgMapper.map.get(key);
                            sysLog.info("rplc -> found subString of KEY '" + key + "' in rplcValue '" + value + "', rplc '" + key + "' with '" + rplcKey + "'" + ", addToCache :" + addToCache);
                            if (rplcKey != null) {
                                realValue = realValue.replace(key, rplcKey.getValue());
                            }
                        }
                    }
                }
                }

                // Nothing matched, so the input itself is returned and, if asked, cached, which
                // lets later calls skip the scan.
                if (realValue == null) {
                    //####### NOTHING FOUND OF KEY in MAP, return default value
                    realValue = value; // return default
                    if (addToCache) {
                        if (sysLog.isDebugEnabled())
                            sysLog.debug("rplc -> nothing to RPLC, add default to Cache '" + realValue + "', for '" + value + "'");
                        CfgMapper.addCacheValue(value, realValue);
                    }
                } else {
                    // substring mappings were replaced; direct mappings are never cached
                    if (addToCache) {
                        if (sysLog.isDebugEnabled())
                            sysLog.debug("rplc -> RPLC DONE, add to Cache '" + realValue + "', for '" + value + "'");
                        CfgMapper.addCacheValue(value, realValue);

                        // reverse entries are only added together with the cache entry
                        if (addToReverse) {
                            if (sysLog.isDebugEnabled())
                                sysLog.debug("rplc -> add to reverseMap '" + realValue + "', for '" + value + "'");
                            CfgMapper.addReverseValue(realValue, value);
                        }
                    }
                }
            } else {
                realValue = mapValue.getValue();
            }
            if (sysLog.isDebugEnabled())
                sysLog.debug("rplc -> return value '" + realValue + "', for '" + value + "'");
            return realValue;
        }
    }

    /**
     * A conflicting earlier mapping is reported by a printed stack trace only. The new mapping
     * then overwrites it.
     */
    private static void addReverseValue(String key, String value) {
        synchronized (mapReverse) {
            // REVERSE MUST CHECK
            String oldRevVal = mapReverse.get(key);
            if (oldRevVal != null && !oldRevVal.equals(value)) {
                try {
                    throw new Exception("'ignoring this ERROR' already a different reverseValue saved for '" + key + "' , oldReverseVal '" + oldRevVal + "', newReverseVal '" + value + "'");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mapReverse.put(key, value);
        }
    }

    /**
     * As with the reverse table, a different earlier result is only reported, and the new value
     * replaces it.
     */
    private static void addCacheValue(String key, String value) {
        // CHECK THAT ONLY ONE VALUE EXIST FOR ONE KEY
        String oldVal = mapCached.get(key);
        if (oldVal != null && !oldVal.equals(value)) {
            try {
                throw new Exception("'ignoring this ERROR' already a different cacheValue saved for '" + key + "' , oldVal '" + oldVal + "', newVal '" + value + "'");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        synchronized (mapCached) {
            mapCached.put(key, value);
        }
    }

    /**
     * Besides null or blank key, null value, duplicate key and an already reversed value, it
     * rejects any key that contains an existing key or lies inside one. Because of this, the
     * substring scan in rplc never replaces part of a longer key.
     */
    private static void checkKeyValue(String key, String value, boolean isReverseKey) throws Exception {
        if (key == null || key.trim().length() == 0)
            throw new Exception("CfgMapper addMappValue key == null");

        if (value == null)
            throw new Exception("CfgMapper addMappValue value == null");

        if (map.containsKey(key))
            throw new Exception("CfgMapper addMappValue key exists :" + key);

        if (isReverseKey && mapReverse.containsKey(value))
            throw new Exception("CfgMapper addMappValue isReverseKey and mapReverse key exists :" + value);

        Iterator<String> it = map.keySet().iterator();
        while (it.hasNext()) {
          String keyExists = it.next();
          // Example: adding "$LOCAL" after "$LOCAL_OID" fails, and so does "$MY" against the
          // built-in $MY_HOST.
          if (key.indexOf(keyExists) != -1 || keyExists.indexOf(key) != -1) {
            throw new Exception("CfgMapper addMappValue keyConflict between '" + key + "' and '" + keyExists + "'");
          }
        }
    }

    /**
     * Builds a three-level chain, resolves it, and prints "1.3.6.1.4.1.21367.13.20.5331" for
     * $LOCAL_XDS_DOM, which is an exact key after correction.
     */
    public static void main(String[] args) {
        try {
            System.getProperties().put("MySysPorpValue", "hallo");

            CfgMapper.addMappValue("$GlobalOIDRoot","1.3.6.1.4.1.21367",false);
          CfgMapper.addMappValue("$LOCAL_OID","$GlobalOIDRoot.13",false);
          CfgMapper.addMappValue("$LOCAL_2PI_DOM","$LOCAL_OID.20.5331",false);

        CfgMapper.addMappValue("$LOCAL_XDS_DOM","$LOCAL_2PI_DOM",false);

          CfgMapper.correctMappingsInValues();
          System.out.println(rplc("$LOCAL_XDS_DOM"));

        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
    }
}
