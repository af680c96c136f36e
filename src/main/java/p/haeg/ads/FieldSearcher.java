/*
 * Searches an object graph by reflection for string values that contain a search term, ignoring
 * case, and reports each match with the chain of fields leading to it. The public entry points
 * reject a null target or an empty term and, where the cache type allows, ask the shared static
 * cache through CacheLookup first. Otherwise they call searchRecursive with a fresh BoundedSet of
 * visited instances, an empty FieldStack and the lower-cased term. searchRecursive pushes a
 * CachedField before each descent and pops it on the way back, so the stack tracks the current
 * path. After a scan, the cached entry points store the field stack of the first or only match
 * under the cache type; findFirstAsync runs the same lookup through TaskRunner.
 */
package p.haeg.ads;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appharbr.sdk.utils.CachedField;
import com.appharbr.sdk.utils.CachedFieldType;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

public class FieldSearcher {


    /**
     * Built once at class initialization from the configured cache settings and the default cache
     * types, then shared by every cached search, including those that findFirstAsync submits to
     * TaskRunner.
     */
    public static final CacheRules cache = new CacheRules(ConfigProvider.INSTANCE.getCacheSettings(), AdCacheType.defaultTypes());


    /**
     * Delegates to findFirstCached with the UNCACHEABLE type, a minimum string length equal to the
     * term's length and a limit of one result. A match's field stack is still handed to cache.put
     * under that type.
     */
    @Nullable
    public static SearchResult<String> findUncached(
            @Nullable Object target,
            @Nullable String searchString,
            Integer maxDepth
    ) {
        if (target == null || TextUtils.isEmpty(searchString))
            return null;
        return findFirstCached(
                AdCacheType.UNCACHEABLE,
                target,
                searchString,
                false,
                searchString.length(),
                maxDepth
        );
    }

    /**
     * Has no body, but calling it forces class initialization, which builds the static cache from
     * ConfigProvider.
     */
    public static void init() {
    }

    /**
     * Find first occurrence of the searchString in the target object.
     */
    @Nullable
    public static SearchResult<String> findFirst(
            @NonNull AdCacheType cacheType,
            @NonNull Object target,
            @NonNull String searchString,
            Integer maxDepth
    ) {
        // target is not checked here; findFirstCached returns null for a null target. The minimum
        // length equals the term's length, which filters nothing that containment does not already
        // require, since any string containing the term is at least that long.
        if (TextUtils.isEmpty(searchString))
            return null;

        return findFirstCached(
                cacheType,
                target,
                searchString,
                false,
                searchString.length(),
                maxDepth
        );
    }

    /**
     * Wraps findFirstCached in a Callback and submits it to TaskRunner together with the supplied
     * callback. A null minDepth or maxDepth is resolved inside findFirstCached, to the term's
     * length and to 50.
     */
    public static void findFirstAsync(
            AdCacheType cacheType,
            @Nullable Object target,
            @Nullable String searchString,
            @Nullable Integer minDepth,
            @Nullable Integer maxDepth,
            @NonNull ResultCallback<SearchResult<String>> callback
    ) {
        TaskRunner.getInstance().submit(new Callback(() -> {
                    return findFirstCached(
                            cacheType,
                            target,
                            searchString,
                            false,
                            minDepth,
                            maxDepth
                    );
                }),
                callback
        );
    }

    /**
     * Returns a cache hit when there is one, otherwise the first match of a scan limited to one
     * result, 10 for maxLines and, by default, a maxDepth of 50. includeRaw lets non-string
     * objects match through their toString() output.
     */
    @Nullable
    public static SearchResult<String> findFirstCached(
            @NonNull
            AdCacheType cacheType,
            @Nullable
            Object target,
            @Nullable
            String searchString,
            boolean includeRaw,
            Integer minDepth,
            Integer maxDepth
    ) {

        // If target is null or search string is empty, return null
        if (target == null || TextUtils.isEmpty(searchString))
            return null;

        // Check cache for existing entry
        if (cache.isCacheable(cacheType)) {
            CacheLookupResult cached;
            // Looks for a String value in target using the field stacks stored for cacheType.
            cached = CacheLookup.lookup(
                    cacheType,
                    String.class,
                    target,
                    cache,
                    searchString,
                    false
            );
            if (cached.isFound()) {
                // A cache hit carries an empty path string, and its last argument is the number of
                // cache entries stored for this type.
                return new SearchResult<>(
                        (String) cached.getValue(),
                        "",
                        cached.getFieldStack(),
                        cache.getEntries(cacheType)
                                .size()
                );
            }
        }

        // Perform the search
        BoundedSet<Object> scannedInstances = new BoundedSet<>(2000);
        Set<SearchResult<String>> results;
        // The root is marked visited before the scan, so a field pointing back to target is
        // skipped instead of re-walking the whole graph.
        scannedInstances.add(target);
        try {
            // The term is lower-cased with Locale.US once here, because the string checks inside
            // lower-case only the candidate. The limit of one result makes the first add end the
            // scan.
            results = searchRecursive(
                    target,
                    searchString.toLowerCase(Locale.US),
                    includeRaw,
                    scannedInstances,
                    new FieldStack<>(),
                    new HashSet<>(),
                    "",
                    minDepth != null ? minDepth : searchString.length(),
                    maxDepth != null ? maxDepth : 50,
                    10,
                    0,
                    1
            );

            if (!results.isEmpty()) {
                // Every add is followed by a check against the limit of one, so the set holds at
                // most one element here and iteration order does not matter.
                SearchResult<String> first = results.iterator().next();
                // Storing the match's field stack under cacheType lets a later lookup of the same
                // type read the value directly instead of scanning again.
                cache.put(cacheType, first.getFieldStack());
                return first;
            }
        } catch (IllegalAccessException e) {

        } finally {
            // Clearing the visited set in finally drops the references to scanned objects on every
            // exit, including the early return of a match.
            scannedInstances.clear();
        }

        // Reached when nothing matched or when the scan threw IllegalAccessException.
        return null;
    }

    /**
     * Find all occurrences of searchString in the target object.
     */

    @NonNull
    public static Set<SearchResult<String>> findAll(
            AdCacheType cacheType,
            @Nullable Object target,
            @Nullable String searchString,
            Integer minDepth,
            Integer maxDepth
    ) {

        // Same flow as findFirstCached, but with includeRaw off and up to 1000 results; a cache
        // hit yields a one-element set. target is not pre-marked as visited here, so a field
        // pointing back to it leads to one more pass over the root.
        if (target == null || TextUtils.isEmpty(searchString))
            return new HashSet<>();

        // Check cache for existing entry
        if (cache.isCacheable(cacheType)) {
            CacheLookupResult cached;
            cached = CacheLookup.lookup(
                    cacheType,
                    String.class,
                    target,
                    cache,
                    searchString,
                    false
            );
            // A cache hit short-circuits the scan, so the set holds only the cached value even if
            // the graph holds more matches.
            if (cached.isFound()) {
                Set<SearchResult<String>> results = new HashSet<>();
                results.add(new SearchResult<>(
                        (String) cached.getValue(),
                        "",
                        cached.getFieldStack(),
                        cache.getEntries(cacheType)
                                .size()
                ));
                return results;
            }
        }

        BoundedSet<Object> scannedInstances = new BoundedSet<>(2000);
        Set<SearchResult<String>> results;

        try {
            // The scan returns as soon as an add brings the shared set to 1000 entries.
            results = searchRecursive(
                    target,
                    searchString.toLowerCase(Locale.US),
                    false,
                    scannedInstances,
                    new FieldStack<>(),
                    new HashSet<>(),
                    "",
                    minDepth != null ? minDepth : searchString.length(),
                    maxDepth != null ? maxDepth : 50,
                    10,
                    0,
                    1000
            );

            // A path is cached only when exactly one match was found; with several matches nothing
            // is stored.
            if (!results.isEmpty() && results.size() == 1) {
                cache.put(cacheType, results.iterator().next().getFieldStack());
            }

            return results;

        } catch (IllegalAccessException e) {

        } finally {
            // The visited set is emptied on every exit, as in findFirstCached.
            scannedInstances.clear();
        }

        // Reached only when the scan threw IllegalAccessException, since the try block otherwise
        // returns the results.
        return new HashSet<>();
    }

    /**
     * Recursively scan the object graph for the searchString.
     */
    @NonNull
    public static Set<SearchResult<String>> searchRecursive(
            @NonNull Object fieldValue,
            @NonNull String searchString,
            boolean includeRaw,
            @NonNull BoundedSet<Object> scannedInstances,
            @NonNull FieldStack<CachedField> nestedFields,
            @NonNull HashSet<SearchResult<String>> results,
            @NonNull String fieldPath,
            int minDepth,
            int maxDepth,
            int maxLines,
            int currentDepth,
            int maxResults
    ) throws IllegalAccessException {

        // Limit recursion depth or results based on parameters
        if (currentDepth > maxDepth) {
            // Apart from the root call, each call owns one CachedField pushed by its caller and
            // pops it on these exits and at the end. Past maxDepth the object is also removed from
            // the visited set, so it can still be scanned when reached again along a shorter path.
            // For example, with maxDepth 50 a call at depth 51 returns here without reading any
            // field.
            scannedInstances.remove(fieldValue);
            nestedFields.pop();
            return results;
        }
        // The results set is shared by the whole recursion, so this check also counts matches
        // found in sibling branches.
        if (results.size() > maxResults) {
            nestedFields.pop();
            return results;
        }

        // Null value, perform cleanup
        if (fieldValue == null) {
            // A null value, such as the empty referent of a WeakReference or AtomicReference, ends
            // this branch.
            nestedFields.pop();
            return results;
        }

        // Skip known internal packages
        Package pkg = fieldValue.getClass().getPackage();
        if (pkg != null) {
            String pkgName = pkg.getName();
            // Objects whose classes lie in these two package trees are never searched; a class
            // with no package is not filtered here.
            if (pkgName.startsWith("com.appharbr") || pkgName.startsWith("p.haeg.w")) {
                nestedFields.pop();
                return results;
            }
        }


        // Which fields are read is left to ReflectionUtils, given a limit that depends on
        // currentDepth and on maxLines, which is 10 from every entry point.
        Field[] declaredFields = ReflectionUtils.getFields(
                fieldValue,
                false,
                ReflectionUtils.fieldLimitForDepth(currentDepth),
                maxLines
        );


        // An object with no returned fields is a leaf, and the branch ends.
        if (declaredFields.length < 1) {
            nestedFields.pop();
            return results;
        }


        // Each field is classified by its runtime value in this order: proxy, collection, map,
        // object array, JSON object, weak reference, atomic reference, string, and otherwise a
        // regular object that may be matched by toString() and is then descended into. A string
        // match needs length >= minDepth and a lower-cased copy that contains searchString. The
        // match path is fieldPath plus "." and the field name, so field a of the root and then its
        // field b gives ".a.b".
        for (Field field : declaredFields) {
            Object value;
            String alternativeName = null;
            value = ReflectionUtils.getFieldValue(fieldValue, field);
            if (value != null) {
                try {
                    // Strings bypass the ignored-type check, so a String field is not dropped by
                    // isIgnoredType.
                    if (!ClassUtils.isAssignable(value.getClass(), String.class) && ReflectionUtils.isIgnoredType(value)) {
                        continue;
                    }
                    // An instance already in the visited set is skipped, which stops cycles such
                    // as a child object holding a reference back to its parent.
                    if (scannedInstances.contains(value)) {
                        continue;
                    }
                    if (value instanceof Proxy) {
                        // A proxy is searched through its InvocationHandler, recorded as a PROXY
                        // step; the handler itself is not added to the visited set.
                        InvocationHandler invocationHandler = Proxy.getInvocationHandler(value);
                        nestedFields.push(new CachedField(field, CachedFieldType.PROXY));
                        alternativeName = fieldPath + "." + field.getName();
                        Set<SearchResult<String>> pResults = searchRecursive(
                                invocationHandler,
                                searchString,
                                includeRaw,
                                scannedInstances,
                                nestedFields,
                                results,
                                alternativeName,
                                minDepth,
                                maxDepth,
                                maxLines,
                                currentDepth + 1,
                                maxResults
                        );

                        // Once the limit is reached the shared set is returned, and each level
                        // above unwinds through the same check without scanning further.
                        if (pResults.size() >= maxResults) {
                            return pResults;
                        }
                        continue;
                    } else if (value instanceof Collection<?>) {
                        // An empty collection is skipped, and so is a collection held by the same
                        // field that the innermost COLLECTION step already followed. For a node
                        // type whose children field is a list, the walk enters root.children but
                        // not the children field of those child nodes.
                        if (((Collection<?>) value).isEmpty() || (!nestedFields.isEmpty() && nestedFields.lastElement()
                                .getType() == CachedFieldType.COLLECTION && nestedFields.lastElement()
                                .getField()
                                .equals(field))) {
                            continue;
                        }
                        // String elements are matched directly, and other non-null elements are
                        // searched recursively. For example, with searchString "ad" and minDepth
                        // 2, the element "MyAd" matches because "myad" contains "ad".
                        for (Object object : (Collection<?>) value) {
                            if (object instanceof String) {
                                String object_s = (String) object;
                                if (object_s.length() >= minDepth && object_s.toLowerCase(Locale.US)
                                        .contains(searchString)) {
                                    nestedFields.push(new CachedField(
                                            field,
                                            CachedFieldType.COLLECTION
                                    ));
                                    alternativeName = fieldPath + "." + field.getName();
                                    results.add(new SearchResult<>(
                                            object_s,
                                            alternativeName,
                                            nestedFields,
                                            (Object) value,
                                            currentDepth
                                    ));

                                    if (results.size() >= maxResults) {
                                        return results;
                                    }
                                    // The step pushed for the match is popped, so the next element
                                    // starts from the same path; on the limit return above it is
                                    // left on the stack.
                                    nestedFields.pop();
                                }
                            } else if (object != null) {
                                // The collection itself, not the element, is marked visited.
                                scannedInstances.add(value);
                                nestedFields.push(new CachedField(
                                        field,
                                        CachedFieldType.COLLECTION
                                ));
                                alternativeName = fieldPath + "." + field.getName();
                                // The element is searched one level deeper under a COLLECTION
                                // step, and all elements of the field share the same path string.
                                Set<SearchResult<String>> cResults = searchRecursive(
                                        object,
                                        searchString,
                                        includeRaw,
                                        scannedInstances,
                                        nestedFields,
                                        results,
                                        alternativeName,
                                        minDepth,
                                        maxDepth,
                                        maxLines,
                                        currentDepth + 1,
                                        maxResults
                                );

                                if (cResults.size() >= maxResults) {
                                    return cResults;
                                }
                            }
                        }
                        // A collection is never scanned as a regular object, even when none of its
                        // elements matched.
                        continue;
                    } else if (value instanceof Map<?, ?>) {
                        // Mirrors the collection rule: the map is skipped when the innermost step
                        // is a MAP_KEY or MAP_VALUE taken through this same field. With an empty
                        // stack the map is always scanned.
                        if (nestedFields.isEmpty() || !((nestedFields.lastElement()
                                .getType() == CachedFieldType.MAP_KEY || nestedFields.lastElement()
                                .getType() == CachedFieldType.MAP_VALUE) && nestedFields.lastElement()
                                .getField()
                                .equals(field))) {
                            try {
                                // Each entry's key is checked before its value. A String key is
                                // matched directly, and a non-null non-String key is searched
                                // recursively under a MAP_KEY step.
                                for (Map.Entry<?, ?> next : ((Map<?, ?>) value).entrySet()) {

                                    if (next.getKey() instanceof String) {
                                        String object_s = (String) next.getKey();
                                        if (object_s.length() >= minDepth && object_s.toLowerCase(Locale.US)
                                                .contains(searchString)) {
                                            nestedFields.push(new CachedField(
                                                    field,
                                                    CachedFieldType.MAP_KEY
                                            ));
                                            alternativeName = fieldPath + "." + field.getName();
                                            results.add(new SearchResult<>(
                                                    object_s,
                                                    alternativeName,
                                                    nestedFields,
                                                    (Object) value,
                                                    currentDepth
                                            ));

                                            if (results.size() >= maxResults) {
                                                return results;
                                            }
                                            nestedFields.pop();
                                        }
                                    } else if (next.getKey() != null) {
                                        scannedInstances.add(value);
                                        nestedFields.push(new CachedField(
                                                field,
                                                CachedFieldType.MAP_KEY
                                        ));
                                        alternativeName = fieldPath + "." + field.getName();
                                        Set<SearchResult<String>> mNResults = searchRecursive(
                                                next.getKey(),
                                                searchString,
                                                includeRaw,
                                                scannedInstances,
                                                nestedFields,
                                                results,
                                                alternativeName,
                                                minDepth,
                                                maxDepth,
                                                maxLines,
                                                currentDepth + 1,
                                                maxResults
                                        );

                                        if (mNResults.size() >= maxResults) {
                                            return mNResults;
                                        }
                                    }

                                    // Null values are passed over; String values are matched
                                    // directly.
                                    if (next.getValue() != null) {
                                        if (next.getValue() instanceof String) {
                                            String object_s = (String) next.getValue();
                                            if (object_s.length() >= minDepth && object_s.toLowerCase(Locale.US)
                                                    .contains(searchString)) {
                                                nestedFields.push(new CachedField(
                                                        field,
                                                        CachedFieldType.MAP_VALUE
                                                ));
                                                alternativeName = fieldPath + "." + field.getName();
                                                results.add(new SearchResult<>(
                                                        object_s,
                                                        alternativeName,
                                                        nestedFields,
                                                        (Object) value,
                                                        currentDepth
                                                ));
                                                if (results.size() >= maxResults) {
                                                    return results;
                                                }
                                                nestedFields.pop();
                                            }
                                        } else {
                                            // A non-String value is first matched by its
                                            // toString() output, so an Integer 12345 matches the
                                            // term "234". Only when that fails is the value
                                            // searched recursively.
                                            String valString = next.getValue().toString();
                                            if (valString.length() >= minDepth && valString.toLowerCase(Locale.US)
                                                    .contains(searchString)) {
                                                nestedFields.push(new CachedField(
                                                        field,
                                                        CachedFieldType.MAP_VALUE
                                                ));
                                                alternativeName = fieldPath + "." + field.getName();
                                                results.add(new SearchResult<>(
                                                        valString,
                                                        alternativeName,
                                                        nestedFields,
                                                        (Object) value,
                                                        currentDepth
                                                ));

                                                if (results.size() >= maxResults) {
                                                    return results;
                                                }
                                                nestedFields.pop();
                                            } else {
                                                scannedInstances.add(value);
                                                nestedFields.push(new CachedField(
                                                        field,
                                                        CachedFieldType.MAP_VALUE
                                                ));
                                                alternativeName = fieldPath + "." + field.getName();
                                                Set<SearchResult<String>> mVResults = searchRecursive(
                                                        next.getValue(),
                                                        searchString,
                                                        includeRaw,
                                                        scannedInstances,
                                                        nestedFields,
                                                        results,
                                                        alternativeName,
                                                        minDepth,
                                                        maxDepth,
                                                        maxLines,
                                                        currentDepth + 1,
                                                        maxResults
                                                );

                                                if (mVResults.size() >= maxResults) {
                                                    return mVResults;
                                                }
                                            }
                                        }
                                    }
                                }
                                continue;
                            } catch (ConcurrentModificationException ex) {
                                // The map may be modified concurrently while it is iterated;
                                // the map is then scanned like a regular object below
                                ErrorReporter.ex(ex);
                            }
                        } else {
                            continue;
                        }
                    } else if (value instanceof Object[]) {
                        // An empty array, or one held by the field that the innermost OBJECT_ARRAY
                        // step already followed, is skipped, as for collections. Primitive arrays
                        // are not Object[] and take the regular path at the end.
                        if (((Object[]) value).length < 1 || (!nestedFields.isEmpty() && nestedFields.lastElement()
                                .getType() == CachedFieldType.OBJECT_ARRAY && nestedFields.lastElement()
                                .getField()
                                .equals(field))) {
                            continue;
                        }
                        Object[] objs = (Object[]) value;
                        for (Object o : objs) {
                            if (o instanceof String) {
                                String objectString = (String) o;
                                if (objectString.length() >= minDepth && objectString.toLowerCase(Locale.US)
                                        .contains(searchString)) {
                                    nestedFields.push(new CachedField(
                                            field,
                                            CachedFieldType.OBJECT_ARRAY
                                    ));
                                    alternativeName = fieldPath + "." + field.getName();
                                    results.add(new SearchResult<>(
                                            objectString,
                                            alternativeName,
                                            nestedFields,
                                            (Object) value,
                                            currentDepth
                                    ));
                                    if (results.size() >= maxResults) {
                                        return results;
                                    }
                                    nestedFields.pop();
                                }
                            } else if (o != null) {
                                scannedInstances.add(value);
                                nestedFields.push(new CachedField(
                                        field,
                                        CachedFieldType.OBJECT_ARRAY
                                ));
                                alternativeName = fieldPath + "." + field.getName();
                                Set<SearchResult<String>> cResults = searchRecursive(
                                        o,
                                        searchString,
                                        includeRaw,
                                        scannedInstances,
                                        nestedFields,
                                        results,
                                        alternativeName,
                                        minDepth,
                                        maxDepth,
                                        maxLines,
                                        currentDepth + 1,
                                        maxResults
                                );
                                if (cResults.size() >= maxResults) {
                                    return cResults;
                                }
                            }
                        }
                        continue;
                    } else if (value instanceof JSONObject) {
                        // JSON content is never descended into. JsonUtils.collectStrings supplies
                        // the strings to test, and a match records the object owning the field as
                        // its source, not the JSONObject.
                        Set<String> fields = JsonUtils.collectStrings((JSONObject) value);
                        for (String obj : fields) {
                            if (obj.length() >= minDepth && obj.toLowerCase(Locale.US)
                                    .contains(searchString)) {
                                nestedFields.push(new CachedField(
                                        field,
                                        CachedFieldType.REGULAR
                                ));
                                alternativeName = fieldPath + "." + field.getName();
                                results.add(new SearchResult<>(
                                        obj,
                                        alternativeName,
                                        nestedFields,
                                        fieldValue,
                                        currentDepth
                                ));
                                if (results.size() >= maxResults) {
                                    return results;
                                }
                                nestedFields.pop();
                            }
                        }
                        continue;
                    } else if (value instanceof WeakReference<?>) {
                        // A String referent is matched or passed over on the spot and is never
                        // followed further.
                        if (((WeakReference<?>) value).get() instanceof String) {
                            String object_s = (String) ((WeakReference<?>) value).get();
                            if (object_s.length() >= minDepth && object_s.toLowerCase(Locale.US)
                                    .contains(searchString)) {
                                nestedFields.push(new CachedField(
                                        field,
                                        CachedFieldType.WEAKREFERENCE
                                ));
                                alternativeName = fieldPath + "." + field.getName();
                                results.add(new SearchResult<>(
                                        object_s,
                                        alternativeName,
                                        nestedFields,
                                        fieldValue,
                                        currentDepth
                                ));
                                if (results.size() >= maxResults) {
                                    return results;
                                }
                                nestedFields.pop();
                                continue;
                            } else {
                                continue;
                            }
                        }

                        // Any other referent, including null, is followed only while currentDepth
                        // + 1 < maxDepth, one level stricter than the depth check at the top. With
                        // maxDepth 50, a reference met at depth 49 is not followed.
                        if (currentDepth + 1 < maxDepth) {
                            nestedFields.push(new CachedField(
                                    field,
                                    CachedFieldType.WEAKREFERENCE
                            ));
                            alternativeName = fieldPath + "." + field.getName();
                            // The referent is not added to the visited set before this descent.
                            Set<SearchResult<String>> aResults = searchRecursive(
                                    (Object) ((WeakReference<?>) value).get(),
                                    searchString,
                                    includeRaw,
                                    scannedInstances,
                                    nestedFields,
                                    results,
                                    alternativeName,
                                    minDepth,
                                    maxDepth,
                                    maxLines,
                                    currentDepth + 1,
                                    maxResults
                            );
                            if (aResults.size() >= maxResults) {
                                return aResults;
                            }
                        }
                        continue;
                    } else if (value instanceof AtomicReference <?>) {
                        // Handled like a WeakReference, including the stricter depth rule, but
                        // with ATOMICREFERENCE steps.
                        if (((AtomicReference<?>) value).get() instanceof String) {
                            String object_s = ((AtomicReference<String>) value).get();
                            if (object_s.length() >= minDepth && object_s.toLowerCase(Locale.US)
                                    .contains(searchString)) {
                                nestedFields.push(new CachedField(
                                        field,
                                        CachedFieldType.ATOMICREFERENCE
                                ));
                                alternativeName = fieldPath + "." + field.getName();
                                results.add(new SearchResult<>(
                                        object_s,
                                        alternativeName,
                                        nestedFields,
                                        fieldValue,
                                        currentDepth
                                ));
                                if (results.size() >= maxResults) {
                                    return results;
                                }
                                nestedFields.pop();
                                continue;
                            } else {
                                continue;
                            }
                        }
                        if (currentDepth + 1 < maxDepth) {
                            nestedFields.push(new CachedField(
                                    field,
                                    CachedFieldType.ATOMICREFERENCE
                            ));
                            alternativeName = fieldPath + "." + field.getName();
                            Set<SearchResult<String>> aResults = searchRecursive(
                                    (Object) ((AtomicReference<?>) value).get(),
                                    searchString,
                                    includeRaw,
                                    scannedInstances,
                                    nestedFields,
                                    results,
                                    alternativeName,
                                    minDepth,
                                    maxDepth,
                                    maxLines,
                                    currentDepth + 1,
                                    maxResults
                            );
                            if (aResults.size() >= maxResults) {
                                return aResults;
                            }
                        }
                        continue;
                    } else if (value instanceof String) {
                        // A plain String field is matched and never descended into, and a match
                        // records the owning object as its source.
                        String object_s = (String) value;
                        if (object_s.length() >= minDepth && object_s.toLowerCase(Locale.US)
                                .contains(searchString)) {
                            nestedFields.push(new CachedField(
                                    field,
                                    CachedFieldType.REGULAR
                            ));
                            alternativeName = fieldPath + "." + field.getName();
                            results.add(new SearchResult<>(
                                    object_s,
                                    alternativeName,
                                    nestedFields,
                                    fieldValue,
                                    currentDepth
                            ));
                            if (results.size() >= maxResults) {
                                return results;
                            }
                            nestedFields.pop();
                        }
                        continue;
                    }

                    // With includeRaw set, any other value can match through toString(). That text
                    // is not lower-cased, so it must contain the lower-cased term as it stands,
                    // and a match is still followed by the descent below. The entry points in this
                    // class pass false.
                    if (includeRaw && value.toString()
                            .contains(searchString)) {
                        nestedFields.push(new CachedField(field, CachedFieldType.REGULAR));
                        String back = value.toString();
                        alternativeName = fieldPath + "." + field.getName();
                        results.add(new SearchResult<>(
                                back,
                                alternativeName,
                                nestedFields,
                                fieldValue,
                                currentDepth
                        ));
                        if (results.size() >= maxResults) {
                            return results;
                        }
                        nestedFields.pop();
                    }

                    // The value is marked visited before the descent, so a later field pointing to
                    // the same instance is skipped.
                    scannedInstances.add(value);
                    nestedFields.push(new CachedField(field, CachedFieldType.REGULAR));
                    alternativeName = fieldPath + "." + field.getName();
                    Set<SearchResult<String>> rResults = searchRecursive(
                            value,
                            searchString,
                            includeRaw,
                            scannedInstances,
                            nestedFields,
                            results,
                            alternativeName,
                            minDepth,
                            maxDepth,
                            maxLines,
                            currentDepth + 1,
                            maxResults
                    );
                    if (rResults.size() >= maxResults) {
                        return rResults;
                    }
                } catch (Exception e) {
                    // A failure on one field, even an OutOfMemoryError, is reported, and the loop
                    // moves on to the next field.
                    ErrorReporter.ex(e);
                } catch (OutOfMemoryError oom) {
                    ErrorReporter.ex(oom);
                }
            }
        }
        // Normal exit, which drops the step the caller pushed for this object.
        nestedFields.pop();
        return results;
    }

    /**
     * Class.getField finds only public fields, inherited ones included, and get(null) reads the
     * field as static. A missing field, an instance field or a non-String value throws, is
     * reported, and yields null.
     */
    public static String getStaticString(Class<?> clazz, String staticFieldName) {
        try {
            Field staticField = clazz.getField(staticFieldName);
            staticField.setAccessible(true);
            return (String) staticField.get(null);
        } catch (Exception e) {
            ErrorReporter.ex(e);
            return null;
        }
    }


    /**
     * Like findAll but with no cache lookup and no cache.put. It allows up to 1000 results, fixes
     * minDepth to the term's length, and does not pre-mark the root as visited.
     */
    @NonNull
    public static Set<SearchResult<String>> findAllUncached(
            @Nullable
            Object target,
            @Nullable
            String searchString,
            Integer maxDepth
    ) {
        if (target == null || TextUtils.isEmpty(searchString)) {
            return new HashSet<>();
        }

        BoundedSet<Object> scannedInstances = new BoundedSet<>(2000);

        try {
            return  searchRecursive(
                    target,
                    searchString.toLowerCase(Locale.US),
                    false,
                    scannedInstances,
                    new FieldStack<>(),
                    new HashSet<>(),
                    "",
                    searchString.length(),
                    maxDepth != null ? maxDepth : 50,
                    10,
                    0,
                    1000
            );
        } catch (IllegalAccessException e) {

        } finally {
            scannedInstances.clear();
        }
        // Reached only after IllegalAccessException.
        return new HashSet<>();
    }
}
