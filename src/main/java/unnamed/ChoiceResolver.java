package unnamed;

import java.util.Set;

public abstract class ChoiceResolver {

	public static final Object resolve(Set pending,
	                                   Enum right,
	                                   Enum wrong,
	                                   Enum removed,
	                                   boolean validatePending) {
		// Without validation, removed is taken out of pending before one element is selected.
		if (!validatePending) {
			return JsonCharacters.selectOne(removed != null ? JsonCharacters.toCollection(CollectionUtils.minus(pending, removed)) : pending);
		}
		// Right wins over wrong when both are pending; neither pending gives null.
		Enum necessary = pending.contains(right) ? right : pending.contains(wrong) ? wrong : null;
		// Returns null when right is needed and removed is wrong. Otherwise a non-null removed
		// wins over the needed value.
		if (EqualityUtils.areEqual(necessary, right) && EqualityUtils.areEqual(removed, wrong)) {
			return null;
		}
		if (removed == null) {
			return necessary;
		}
		return removed;
	}
}
