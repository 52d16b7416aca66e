package app.core;

/**
 * A device model of the community list: how many devices reported it, its key, label and model.
 */
public final class CommunityModel {
    public final int count;
    public final String id;
    public final String label;
    public final String model;

    public CommunityModel(int count, String id, String label, String model) {
        this.count = count;
        this.id = id;
        this.label = label;
        this.model = model;
    }

    /** The name shown: the label, else the model, else the key. */
    public String getName() {
        if (label != null && !label.isEmpty()) {
            return label;
        }
        if (model != null && !model.isEmpty()) {
            return model;
        }
        return id;
    }
}
