/* Stand-in for the maker's Integrate core: an invokable service, named by its type, group and name. */
package io.toro.integrate.core.invocation;

public class Service {

    private final ServiceGroup.Type type;
    private final String groupName;
    private final String name;

    private Service(Builder builder) {
        this.type = builder.type;
        this.groupName = builder.groupName;
        this.name = builder.name;
    }

    public static Builder builder() {
        return new Builder();
    }

    public ServiceGroup.Type getType() {
        return type;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getName() {
        return name;
    }

    public static class Builder {

        private ServiceGroup.Type type;
        private String groupName;
        private String name;

        public Builder type(ServiceGroup.Type type) {
            this.type = type;
            return this;
        }

        public Builder groupName(String groupName) {
            this.groupName = groupName;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Service build() {
            return new Service(this);
        }
    }
}
