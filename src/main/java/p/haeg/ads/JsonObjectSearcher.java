/*
 * Searches an object graph by reflection for a JSONObject with at least a minimum number of keys
 * and every required key, and remembers how it got there. The search goes depth-first through
 * fields, weak and atomic references, proxy handlers, collections, map values and arrays. It
 * records the chain of fields it walks in a FieldStack. findJsonObject stores that chain in the
 * shared fieldCache under the ad cache type. A later call for a cached type first tries
 * CachedFieldResolver with that chain and falls back to a full search only when the chain finds
 * nothing.
 */
package p.haeg.ads;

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
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

public class JsonObjectSearcher {

	/**
	 * Shared by every search in the process and keyed by AdCacheType; it is built from the ODIN
	 * feature's cache config and the cacheable types.
	 */
	public static final CacheRules fieldCache = new CacheRules(FeatureConfig.ODIN.getCacheConfig(), AdCacheType.cacheableTypes());

	/**
	 * Calling any static method initializes the class, so this builds fieldCache before the first
	 * search needs it.
	 */
	public static void warmUp() {
		// no-op
	}

	/**
	 * Returns null for a null root, when nothing matches, or when the search throws
	 * IllegalAccessException; a failed search caches nothing, so the next call searches again.
	 */
	@Nullable
	public static JSONObject findJsonObject(@NonNull AdCacheType cacheType, @Nullable Object root, Integer minSize, @Nullable String[] requiredKeys, @Nullable Integer maxDepth) {
		if (root == null) {
			return null;
		}
		// Passed through the whole recursion so values already walked are not walked again; its
		// capacity is 2000 entries.
		BoundedSet<Object> visited = new BoundedSet<>(2000);
		if (fieldCache.isCached(cacheType)) {
			// Follows the stored field chain from root straight to a JSONObject without a full
			// walk.
			ResolveResult fieldResult = CachedFieldResolver.resolve(cacheType, JSONObject.class, root, fieldCache, null, true);
			if (fieldResult.isFound()) {
				return (JSONObject) fieldResult.getValue();
			}
		}
		// A fresh stack per search; on success it holds the fields from root to match in the order
		// they were pushed.
		FieldStack<CachedField> stack = new FieldStack<>();
		CacheRules localFieldCache = fieldCache;
		try {
			// A null minSize becomes 0, so any size passes the size check.
			minSize = minSize != null ? minSize : 0;
			// Paths start from an empty string, so a match two fields deep reads ".a.b"; a null
			// maxDepth becomes 50.
			SearchResult<JSONObject> result = searchFields(root, minSize, requiredKeys, visited, stack, "", maxDepth != null ? maxDepth : 50, 0);
			if (result != null) {
				localFieldCache.put(cacheType, stack);
				return result.getValue();
			}
		} catch (IllegalAccessException ignored) {
		} finally {
			visited.clear();
		}
		return null;
	}

	/**
	 * Stack protocol: before recursing into a value, the caller pushes the field it descends
	 * through, and a call that finds nothing pops once before returning, which removes that entry
	 * again. On success the matching field is pushed and every entry stays, so the stack is the
	 * full path.
	 */
	@Nullable
	public static SearchResult<JSONObject> searchFields(@NonNull Object obj, int minSize, @Nullable String[] requiredKeys, @NonNull BoundedSet<Object> visited, @NonNull FieldStack<CachedField> objectFieldStack, @NonNull String fieldPath, int maxDepth, int currentDepth) throws IllegalAccessException {
		// The field filter depends on the current depth, so deeper objects may expose a different
		// set of fields.
		Field[] fields = ReflectionUtils.getFields(obj, true, ReflectionUtils.getFieldFilter(currentDepth));
		if (fields.length < 1) {
			objectFieldStack.pop();
			return null;
		} else if (obj.getClass().getPackage() != null && (obj.getClass().getPackage().getName().startsWith("com.appharbr") || obj.getClass().getPackage().getName().startsWith("p.haeg.w") ) ) {
			objectFieldStack.pop();
			return null;
		}

		for (Field field : fields) {
			Object value = ReflectionUtils.getFieldValue(obj, field);
			if (value != null && !value.getClass().isEnum()) {
				try {
					// Strings and values already in visited are skipped; only the plain-object,
					// collection, map and array branches add to visited.
					if (visited.contains(value) || ClassUtils.isSameOrSubclass(value.getClass(), String.class)) {
						continue;
					}

					// A JSONObject that fails hasRequiredKeys is not searched inside; the loop
					// moves to the next field.
					if (value instanceof JSONObject) {
						if (hasRequiredKeys((JSONObject) value, minSize, requiredKeys)) {
							objectFieldStack.push(new CachedField(field, CachedFieldType.REGULAR));
							return new SearchResult<>((JSONObject) value, fieldPath + "." + field.getName(), value, currentDepth);
						}
						continue;
					} else if (ReflectionUtils.shouldSkip(value)) {
						continue;
					} else if (value instanceof WeakReference) {
						if (((WeakReference<?>) value).get() instanceof JSONObject) {
							JSONObject json = (JSONObject) ((WeakReference<?>) value).get();
							if (hasRequiredKeys(json, minSize, requiredKeys)) {
								objectFieldStack.push(new CachedField(field, CachedFieldType.WEAKREFERENCE));
								return new SearchResult<>(json, fieldPath + "." + field.getName(), value, currentDepth);
							}
						} else {
							// Descends only while the next depth stays below maxDepth: with
							// maxDepth 50, depth 48 may recurse to 49, and depth 49 skips the
							// field.
							if (currentDepth + 1 < maxDepth) {
								objectFieldStack.push(new CachedField(field, CachedFieldType.WEAKREFERENCE));
							} else {
								continue;
							}
							SearchResult<JSONObject> result = searchFields(((WeakReference<?>) value).get(), minSize, requiredKeys, visited, objectFieldStack, fieldPath + "." + field.getName(), maxDepth, currentDepth + 1);
							if (result != null) {
								return result;
							}
						}

					} else if (value instanceof AtomicReference) {
						if (((AtomicReference<?>) value).get() instanceof JSONObject) {
							JSONObject json = (JSONObject) ((AtomicReference<?>) value).get();
							if (hasRequiredKeys(json, minSize, requiredKeys)) {
								objectFieldStack.push(new CachedField(field, CachedFieldType.ATOMICREFERENCE));
								return new SearchResult<>(json, fieldPath + "." + field.getName(), value, currentDepth);
							}
						} else {
							if (currentDepth + 1 < maxDepth) {
								objectFieldStack.push(new CachedField(field, CachedFieldType.ATOMICREFERENCE));
							} else {
								continue;
							}
							SearchResult<JSONObject> result = searchFields(((AtomicReference<?>) value).get(), minSize, requiredKeys, visited, objectFieldStack, fieldPath + "." + field.getName(), maxDepth, currentDepth + 1);
							if (result != null) {
								return result;
							}
						}
					} else if (value instanceof Proxy) {
						// For a proxy the search continues in the fields of its invocation handler
						// instead of the proxy object.
						InvocationHandler invocationHandler = Proxy.getInvocationHandler(value);
						if (currentDepth + 1 < maxDepth) {
							objectFieldStack.push(new CachedField(field, CachedFieldType.PROXY));
						} else {
							continue;
						}
						SearchResult<JSONObject> result = searchFields(invocationHandler, minSize, requiredKeys, visited, objectFieldStack, fieldPath + "." + field.getName(), maxDepth, currentDepth + 1);
						if (result != null) {
							return result;
						}
					} else if (value instanceof Collection) {
						if (!((Collection<?>) value).isEmpty()) {
							// The field is skipped when the innermost stack entry is this same
							// field as a collection, so an item that holds the same field is not
							// expanded again.
							if (!objectFieldStack.isEmpty() && objectFieldStack.lastElement().getType() == CachedFieldType.COLLECTION && objectFieldStack.lastElement().getField().equals(field)) {
								continue;
							}
							// A COLLECTION entry is pushed for each non-null, non-JSON item within
							// depth; a failed recursion pops it, so only the path of a match stays
							// on the stack.
							for (Object item : (Collection<?>) value) {
								if (item instanceof JSONObject) {
									if (hasRequiredKeys(((JSONObject) item), minSize, requiredKeys)) {
										objectFieldStack.push(new CachedField(field, CachedFieldType.COLLECTION));
										// The third value is the container holding the JSON, not
										// the JSON itself.
										return new SearchResult<>((JSONObject) item, fieldPath + "." + field.getName(), value, currentDepth);
									}
									continue;
								} else if (item == null) {
									continue;
								} else if (currentDepth + 1 < maxDepth) {
									objectFieldStack.push(new CachedField(field, CachedFieldType.COLLECTION));
									visited.add(value);
								} else {
									continue;
								}
								SearchResult<JSONObject> result = searchFields(item, minSize, requiredKeys, visited, objectFieldStack, fieldPath + "." + field.getName(), maxDepth, currentDepth + 1);
								if (result != null) {
									return result;
								}
							}
						}

					} else {
						if (value instanceof Map) {
							if (!objectFieldStack.isEmpty() && (objectFieldStack.lastElement().getType() == CachedFieldType.MAP_KEY || objectFieldStack.lastElement().getType() == CachedFieldType.MAP_VALUE) && objectFieldStack.lastElement().getField().equals(field)) {
								continue;
							}
							try {
								// Only map values are checked and searched; keys are never looked
								// at.
								for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
									if (entry.getValue() instanceof JSONObject) {
										if (hasRequiredKeys(((JSONObject) entry.getValue()), minSize, requiredKeys)) {
											objectFieldStack.push(new CachedField(field, CachedFieldType.MAP_VALUE));
											return new SearchResult<>((JSONObject) entry.getValue(), fieldPath + "." + field.getName(), value, currentDepth);
										}
										continue;
									} else if (entry.getValue() == null) {
										continue;
									} else if (currentDepth + 1 < maxDepth) {
										visited.add(value);
										objectFieldStack.push(new CachedField(field, CachedFieldType.MAP_VALUE));
									} else {
										continue;
									}
									SearchResult<JSONObject> result = searchFields(entry.getValue(), minSize, requiredKeys, visited, objectFieldStack, fieldPath + "." + field.getName(), maxDepth, currentDepth + 1);
									if (result != null) {
										return result;
									}
								}
								// Once the loop completes, the map is not searched again as a
								// plain object below.
								continue;
							} catch (ConcurrentModificationException e) {
								ErrorLogger.log(e);
							}
							// the map changed while being read: search it as a plain object below
						}
						// Primitive arrays are not Object[], so they reach the plain-object
						// branch.
						if (value instanceof Object[]) {
							if (((Object[]) value).length >= 1) {
								if (!objectFieldStack.isEmpty() && objectFieldStack.lastElement().getType() == CachedFieldType.OBJECT_ARRAY && objectFieldStack.lastElement().getField().equals(field)) {
									continue;
								}
								for (Object item : (Object[]) value) {
									if (item instanceof JSONObject) {
										if (hasRequiredKeys(((JSONObject) item), minSize, requiredKeys)) {
											objectFieldStack.push(new CachedField(field, CachedFieldType.OBJECT_ARRAY));
											return new SearchResult<>((JSONObject) item, fieldPath + "." + field.getName(), value, currentDepth);
										}
									} else if (item != null) {
										if (currentDepth + 1 < maxDepth) {
											objectFieldStack.push(new CachedField(field, CachedFieldType.OBJECT_ARRAY));
											visited.add(value);
										} else {
											continue;
										}
										SearchResult<JSONObject> result = searchFields(item, minSize, requiredKeys, visited, objectFieldStack, fieldPath + "." + field.getName(), maxDepth, currentDepth + 1);
										if (result != null) {
											return result;
										}
									}
								}
							}
						} else {
							// Any other value is marked visited and searched as a plain object
							// through its own fields.
							if (currentDepth + 1 < maxDepth) {
								visited.add(value);
								objectFieldStack.push(new CachedField(field, CachedFieldType.REGULAR));
							} else {
								continue;
							}
							SearchResult<JSONObject> result = searchFields(value, minSize, requiredKeys, visited, objectFieldStack, fieldPath + "." + field.getName(), maxDepth, currentDepth + 1);
							if (result != null) {
								return result;
							}
						}
					}
				} catch (Exception e) {
					ErrorLogger.log(e);
				} catch (OutOfMemoryError oe) {
					ErrorLogger.log(oe);
				}
			}
		}
		// Every field missed, so this pops the entry the caller pushed for this object.
		objectFieldStack.pop();
		return null;
	}

	/**
	 * Example: with minSize 2 and keys ["a"], {"a":1} fails on size alone, and {"a":1,"b":2}
	 * passes; null keys means only the size counts.
	 */
	public static boolean hasRequiredKeys(@Nullable JSONObject json, int minSize, @Nullable String[] requiredKeys) {
		if (json == null) {
			return false;
		}
		if (json.length() < minSize) {
			return false;
		}
		if (requiredKeys == null) {
			return true;
		}
		for (String key : requiredKeys) {
			if (!json.has(key)) {
				return false;
			}
		}
		return true;
	}
}
