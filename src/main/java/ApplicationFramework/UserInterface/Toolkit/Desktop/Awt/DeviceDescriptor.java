package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

interface DeviceDescriptor {

    Integer getMajorVersion();

    byte[] getFirmwareBlob();

    Integer getMinorVersion();

    byte[] getDataBlock();

    Integer getSlotCount();

    Integer getLength();

    Integer getOffset();

    Integer getFlags();

    String getLabel();

    String getDescription();

    /**
     * Defaults to null; implementations need not override it.
     */
    default String getOptionalTag() {
        return null;
    }

}
