/*
 * Serializes sets with kotlinx.serialization by decoding their elements into a LinkedHashSet,
 * which keeps first-seen order and drops repeats. The base CollectionSerializer drives the work,
 * while this class supplies the builder, the insert step and the conversions between a set and its
 * builder.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.internal.CollectionSerializer;
import kotlinx.serialization.internal.LinkedHashSetClassDesc;
import java.util.LinkedHashSet;
import java.util.Set;

public final class LinkedHashSetSerializer<E> extends CollectionSerializer<E, Set<? extends E>, LinkedHashSet<E>> {
  public final SerialDescriptor descriptor;

  public LinkedHashSetSerializer(KSerializer<E> eSerializer) {
    super(eSerializer);
    Intrinsics.checkNotNullParameter(eSerializer, "eSerializer");
    // The descriptor wraps the element serializer's descriptor, so the format sees a set of that
    // element type.
    this.descriptor = new LinkedHashSetClassDesc(eSerializer.getDescriptor());
  }

  @Override
  public SerialDescriptor getDescriptor() {
    return this.descriptor;
  }

  @Override
  public LinkedHashSet<E> builder() {
    return new LinkedHashSet<>();
  }

  @Override
  public int builderSize(LinkedHashSet<E> linkedHashSet) {
    Intrinsics.checkNotNullParameter(linkedHashSet, "<this>");
    return linkedHashSet.size();
  }

  @Override
  public void checkCapacity(LinkedHashSet<E> linkedHashSet, int i) {
    // There is no capacity to reserve for a LinkedHashSet, so only the null check runs.
    Intrinsics.checkNotNullParameter(linkedHashSet, "<this>");
  }

  @Override
  public void insert(LinkedHashSet<E> linkedHashSet, int i, E e) {
    Intrinsics.checkNotNullParameter(linkedHashSet, "<this>");
    // The index is ignored, and adding a duplicate leaves the set unchanged: inserting a, b, a
    // yields [a, b].
    linkedHashSet.add(e);
  }

  @Override
  public LinkedHashSet<E> toBuilder(Set<? extends E> set) {
    Intrinsics.checkNotNullParameter(set, "<this>");
    LinkedHashSet<E> linkedHashSet;
    // An existing LinkedHashSet becomes the builder itself, so later inserts change that same
    // object; any other set is copied.
    if (set instanceof LinkedHashSet) {
      linkedHashSet = (LinkedHashSet<E>) set;
    } else {
      linkedHashSet = null;
    }
    return linkedHashSet != null ? linkedHashSet : new LinkedHashSet<>(set);
  }

  @Override
  public Set<E> toResult(LinkedHashSet<E> linkedHashSet) {
    Intrinsics.checkNotNullParameter(linkedHashSet, "<this>");
    // The builder is returned as the result without copying.
    return linkedHashSet;
  }
}
