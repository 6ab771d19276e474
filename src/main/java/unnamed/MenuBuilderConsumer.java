package unnamed;

public interface MenuBuilderConsumer {

    void accept(MenuBuilder menuBuilder);

}
