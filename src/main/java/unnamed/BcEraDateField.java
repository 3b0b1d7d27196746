/*
 * Reports values from K() with any value at or below zero mirrored to 1 - value, and z applies the
 * same mirror before setting, so the two directions stay inverse. The remaining overrides pass
 * through to K(), except m, which fixes the minimum at 1, and n, which returns iChronology.j().
 */
package unnamed;

/**
 * Year-of-era field that reports years at or before zero as positive years.
 */
public final class BcEraDateField extends DecoratedDateTimeField {

    public final BasicChronology iChronology;
    public BcEraDateField(DateTimeField field, BasicChronology chronology) {
        super(field, DateTimeFieldType.z());
        iChronology = chronology;
    }

    @Override
    public long z(long instant, int value) {
        FieldUtils.g(this, value, 1, l());

        if (iChronology.V0(instant) <= 0) {
            // Example: value 3 is passed on as 1 - 3 = -2, which b reads back as 1 - (-2) = 3.
            value = 1 - value;
        }
        return super.z(instant, value);
    }


    @Override
    public long a(long instant, int value) {
        return K().a(instant, value);
    }


    @Override
    public int b(long instant) {
        int value = K().b(instant);
        if (value <= 0) {
            value = 1 - value;
        }
        return value;
    }


    @Override
    public int l() {
        return K().l();
    }


    @Override
    public int m() {
        return 1;
    }


    @Override
    public DurationField n() {
        return iChronology.j();
    }


    @Override
    public long s(long instant) {
        return K().s(instant);
    }


    @Override
    public long t(long instant) {
        return K().t(instant);
    }


    @Override
    public long u(long instant) {
        return K().u(instant);
    }
}
