/*
 * Holds seven boolean push-to-talk flags in a message type built on GeneratedMessageBase. A
 * presence bit field records which flags have been set. Instances come from the static default
 * instance, either through newBuilder() or through the parser that dynamicMethod creates.
 */
package unnamed;

public final class PttSettings extends GeneratedMessageBase<PttSettings, PttSettings.Builder> implements MessageContract {
   private static final PttSettings DEFAULT_INSTANCE;
   private static volatile MessageParser<PttSettings> PARSER;
   /**
    * The bits are Bluetooth 1, foreground 2, DND 4, headset 8, fifth 16, sixth 32 and seventh 64.
    * Setters only OR their bit in and never clear it, so setting a flag to false still marks it as
    * set. For example, setDnd(false) then setHeadset(true) gives 12.
    */
   private int bitField0_;
   private boolean foregroundFlag_;
   private boolean dndFlag_;
   private boolean headsetFlag_;
   private boolean fifthFlag_;
   private boolean sixthFlag_;
   private boolean bluetoothFlag_;
   private boolean seventhFlag_;

   /**
    * The getters return the stored value without checking the bit field, so an unset flag reads
    * false.
    */
   public final boolean isForeground() {
      return this.foregroundFlag_;
   }

   public final void setForeground(boolean value) {
      this.bitField0_ |= 2;
      this.foregroundFlag_ = value;
   }

   public final boolean isDnd() {
      return this.dndFlag_;
   }

   public final void setDnd(boolean value) {
      this.bitField0_ |= 4;
      this.dndFlag_ = value;
   }

   public final boolean isHeadset() {
      return this.headsetFlag_;
   }

   public final void setHeadset(boolean value) {
      this.bitField0_ |= 8;
      this.headsetFlag_ = value;
   }

   public final boolean isFifthFlag() {
      return this.fifthFlag_;
   }

   public final void setFifthFlag(boolean value) {
      this.bitField0_ |= 16;
      this.fifthFlag_ = value;
   }

   public final boolean isSixthFlag() {
      return this.sixthFlag_;
   }

   public final void setSixthFlag(boolean value) {
      this.bitField0_ |= 32;
      this.sixthFlag_ = value;
   }

   public final boolean isBluetooth() {
      return this.bluetoothFlag_;
   }

   public final void setBluetooth(boolean value) {
      this.bitField0_ |= 1;
      this.bluetoothFlag_ = value;
   }

   public final boolean isSeventhFlag() {
      return this.seventhFlag_;
   }

   public final void setSeventhFlag(boolean value) {
      this.bitField0_ |= 64;
      this.seventhFlag_ = value;
   }

   public static PttSettings getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
   }

   @Override
   public final Object dynamicMethod(int method, Object arg0, Object arg1) {
      // The method index is translated through the shared switch table.
      switch (MethodSwitchMap.indices[method - 1]) {
      case 1:
         return new PttSettings();
      case 2:
         return new Builder();
      case 3:
         Object[] objects = new Object[]{"", "", "", "", "", "", "", ""};
         return GeneratedMessageBase.newMessageInfo(DEFAULT_INSTANCE, "", objects);
      case 4:
         return DEFAULT_INSTANCE;
      case 5:
         MessageParser<PttSettings> parser = PARSER;
         // The parser is created lazily with double-checked locking. PARSER is volatile, so the
         // second check inside the lock sees a parser published by another thread.
         if (parser == null) {
            synchronized (PttSettings.class) {
               parser = PARSER;
               if (parser == null) {
                  parser = new GeneratedMessageBase.DefaultParser<>(DEFAULT_INSTANCE);
                  PARSER = parser;
               }
            }
         }

         return parser;
      case 6:
         return (byte) 1;
      case 7:
         return null;
      default:
         throw new UnsupportedOperationException();
      }
   }

   static {
      // The default instance is created and registered when the class loads, before newBuilder()
      // or the parser case can use it.
      PttSettings defaultInstance = new PttSettings();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageBase.registerDefaultInstance(PttSettings.class, defaultInstance);
   }

   /**
    * Every builder setter calls copyOnWrite() before changing the held instance and then returns
    * the builder, so calls can be chained.
    */
   public static final class Builder extends GeneratedMessageBase.BuilderBase<PttSettings, Builder> implements MessageContract {
      public Builder() {
         super(DEFAULT_INSTANCE);
      }

      public final Builder setSeventhFlag(boolean value) {
         copyOnWrite();
         ((PttSettings) instance).setSeventhFlag(value);
         return this;
      }

      public final Builder setForeground(boolean value) {
         copyOnWrite();
         ((PttSettings) instance).setForeground(value);
         return this;
      }

      public final Builder setDnd(boolean value) {
         copyOnWrite();
         ((PttSettings) instance).setDnd(value);
         return this;
      }

      public final Builder setHeadset(boolean value) {
         copyOnWrite();
         ((PttSettings) instance).setHeadset(value);
         return this;
      }

      public final Builder setSixthFlag(boolean value) {
         copyOnWrite();
         ((PttSettings) instance).setSixthFlag(value);
         return this;
      }

      public final Builder setFifthFlag(boolean value) {
         copyOnWrite();
         ((PttSettings) instance).setFifthFlag(value);
         return this;
      }

      public final Builder setBluetooth(boolean value) {
         copyOnWrite();
         ((PttSettings) instance).setBluetooth(value);
         return this;
      }
   }
}
