package unnamed;

import java.lang.reflect.Field;
import java.util.Iterator;

import org.json.JSONObject;

public final class JsonMapper {

	/**
	 * Creates the entity and fills each of its fields from the JSON key of the same name, case
	 * aside. Keys without a field, and fields without a key, are skipped.
	 */
	public static <T> T fromJson(Class<T> type, JSONObject json) {
		try {
			// Needs a no-argument constructor; MyIteamAcc has none and cannot be made here.
			T item = type.newInstance();
			for (Field field : type.getDeclaredFields()) {
				String key = null;
				// If several keys differ only in case, the last one iterated wins.
				for (Iterator<String> keys = json.keys(); keys.hasNext();) {
					String name = keys.next();
					if (name.equalsIgnoreCase(field.getName()))
						key = name;
				}
				// A JSON null leaves the field at its default, 0 or null.
				if (key == null || json.isNull(key))
					continue;
				field.setAccessible(true);
				// Only int and String fields are supported; non-numeric text for an int fails the
				// whole mapping.
				if (field.getType() == int.class)
					field.setInt(item, json.getInt(key));
				else
					field.set(item, json.getString(key));
			}
			return item;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
