package unnamed;

/**
 * Nine fixed kinds, each a final subclass with a shared INSTANCE. Their constructors are public,
 * so INSTANCE need not be the only object of its class, and a check by identity against INSTANCE
 * misses any other instance.
 */
public abstract class ValueKind extends BaseValue {

    // Subclasse que representa o tipo de valor "A"
    public static final class ValueKindA extends ValueKind {
        public static final ValueKindA INSTANCE = new ValueKindA();

        public ValueKindA() {}
    }

    // Subclasse que representa o tipo de valor "B"
    public static final class ValueKindB extends ValueKind {
        public static final ValueKindB INSTANCE = new ValueKindB();

        public ValueKindB() {}
    }

    // Subclasse que representa o tipo de valor "C"
    public static final class ValueKindC extends ValueKind {
        public static final ValueKindC INSTANCE = new ValueKindC();

        public ValueKindC() {}
    }

    // Subclasse que representa o tipo de valor "H"
    public static final class ValueKindH extends ValueKind {
        public static final ValueKindH INSTANCE = new ValueKindH();

        public ValueKindH() {}
    }

    // Subclasse que representa o tipo de valor "F"
    public static final class ValueKindF extends ValueKind {
        public static final ValueKindF INSTANCE = new ValueKindF();

        public ValueKindF() {}
    }

    // Subclasse que representa o tipo de valor "G"
    public static final class ValueKindG extends ValueKind {
        public static final ValueKindG INSTANCE = new ValueKindG();

        public ValueKindG() {}
    }

    // Subclasse que representa o tipo de valor "E"
    public static final class ValueKindE extends ValueKind {
        public static final ValueKindE INSTANCE = new ValueKindE();

        public ValueKindE() {}
    }

    // Subclasse que representa o tipo de valor "D"
    public static final class ValueKindD extends ValueKind {
        public static final ValueKindD INSTANCE = new ValueKindD();

        public ValueKindD() {}
    }

    // Subclasse que representa o tipo de valor "I"
    public static final class ValueKindI extends ValueKind {
        public static final ValueKindI INSTANCE = new ValueKindI();

        public ValueKindI() {}
    }

    public ValueKind() {
        // All kinds pass the same null to BaseValue, so they differ only by class.
        super(null);
    }
}
