// List card over a JS ListItemAdapter; the test's "fill", "end", "start" and "index" events drive it.
module.exports = function CardList(arg) {
    this.platformInit = function () {
        var card = _createCard("listAdapter");
        var items = [], consumer = null;
        card.helpText = "<b>Nothing</b> yet";
        card.helpImage = filePresenter({origin: "local", src: "ic_app_logo"});
        card.reverseOrder = arg == "reverse";
        card.adapter = {
            setAdapterConsumer: function (c) { consumer = c; },
            getItem: function (i) { return items[i]; },
            getItems: function () { return items; },
            getCount: function () { return items.length; },
            nextPage: function () {},
            filter: function (text) {}
        };
        card.eventHandler = {
            onEvent: function (name, params) {
                if (name == "fill") {
                    for (var i = 0; i < 40; i++) {
                        var item = new ListItem();
                        item.id = "i" + i;
                        item.content = "Item " + i;
                        item.mergeType = "m";
                        if (i == 2) item.acceptMergeType = ["m"];
                        items.push(item);
                    }
                    card.reorderEnabled = true;
                    card.mergeEnabled = true;
                    consumer.notifyDataChanged();
                } else if (name == "orderChange" || name == "merge") {
                    consumer.notifyDataChanged();
                } else if (name == "end") {
                    card.scrollToEnd();
                } else if (name == "start") {
                    card.scrollToStart();
                } else if (name == "index") {
                    card.scrollToIndex(20);
                }
                var p = params.length ? params[0] : "";
                if (p instanceof ListItem) p = p.id;
                else if (p && p.length) p = Array.prototype.join.call(p, ",");
                toast(name + ":" + p);
            }
        };
        _display(card, "default");
    };
};
