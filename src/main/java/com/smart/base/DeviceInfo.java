/*
 * Holds a device's id, name, address and model as plain mutable fields, with equality taken from
 * the id alone. setCallback and setTag take arguments but store nothing, so calling them leaves
 * the object unchanged. DeviceCallback offers empty success and failure hooks to override, and
 * DeviceKey is a key, value and label triple that compares and hashes on its key only.
 */
package com.smart.base;

public class DeviceInfo {
    private String id;
    private String name;
    private String address;
    private String model;

    public void setName(String name) {
        this.name = name;
    }

    public void setCallback(DeviceCallback callback) {
    }

    public void setTag(String api) {

    }

    /**
     * Both hooks do nothing by default, so a subclass overrides only the outcome it handles.
     */
    public static class DeviceCallback {
        public void onSuccess(String msg) {

        }

        public void onFailure(String msg) {

        }
    }

    public static class DeviceKey {
        private String key;

        public String getKey() {
            return key;
        }

        private String value;

        public String getValue() {
            return value;
        }

        private String label;

        public String getLabel() {
            return label;
        }

        /**
         * Value and label are ignored, so two keys with the same key string but different values
         * are equal and a HashSet keeps only the first. A null key on this instance throws
         * NullPointerException, while a null key on the other object just gives false.
         */
        @Override
        public boolean equals(Object object) {
            if (object instanceof DeviceKey) {
                return getKey().equals(((DeviceKey) object).getKey());
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Throws NullPointerException while key is unset, so set the key before adding the
            // object to a hash-based collection.
            return getKey().hashCode();
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }


    public String getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public String getModel() {
        return model;
    }


    /**
     * Devices compare and hash by id only, so copies with another name, address or model are equal.
     * An unset id on this instance throws NullPointerException.
     */
    @Override
    public boolean equals(Object object) {
        if (object instanceof DeviceInfo) {
            return getId().equals(((DeviceInfo) object).getId());
        }
        return false;
    }

    /**
     * Set the id before putting the object into a HashMap or HashSet and keep it fixed, because
     * changing it later leaves the entry under the old hash.
     */
    @Override
    public int hashCode() {
        return getId().hashCode();
    }


    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setModel(String model) {
        this.model = model;
    }

}
