/*
 * Returns one of four components held by a ComponentHolder, picked by kind: 0 the service, 1 the
 * scheduler, 2 the client, any other value the settings.
 */
package unnamed;

public final class ComponentSupplier implements InstanceSource {

        public final int kind;
        public final ComponentHolder owner;

        public ComponentSupplier(ComponentHolder owner, int kind) {
            this.kind = kind;
            this.owner = owner;
        }

        @Override
        public final Object get() {
            switch (this.kind) {
                case 0:
                    return (ServiceComponent) this.owner.service;
                case 1:
                    return (SchedulerComponent) this.owner.scheduler;
                case 2: {
                    ClientComponent client = (ClientComponent) this.owner.client;
                    // Only the client is checked with requireProvided before being returned; the
                    // other fields are returned after a cast alone.
                    ProvisionChecks.requireProvided(client);
                    return client;
                }
                default:
                    return (SettingsComponent) this.owner.settings;
            }
        }
    }
