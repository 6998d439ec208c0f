// Rows of every kind from a _ConcatListAdapter over two sub-adapters ("rows"), or a grid with
// multiselect actions that report the selected ids ("grid"); the events "change", "add" and
// "remove" edit the rows.
module.exports = function MediaList(arg) {
    function sub(items) {
        var consumer;
        return {setAdapterConsumer: function (c) { consumer = c; }, notify: function () { consumer.notifyDataChanged(); },
            getItem: function (i) { return items[i]; }, getItems: function () { return items; },
            getCount: function () { return items.length; }, nextPage: function () {}, filter: function () {}};
    }
    function item(id, type, key, props) {
        var it = new ListItem();
        it.id = id; it.itemType = type; it.sortKey = key;
        for (var p in props) it[p] = props[p];
        return it;
    }
    this.platformInit = function () {
        var card = _createCard(arg == "grid" ? "grid" : "listAdapter");
        if (arg == "grid") {
            var photos = [0, 1, 2].map(function (i) {
                var p = new PresenterItem(); p.id = "p" + i; p.multiselect = i == 2 ? ["share"] : ["share", "drop"]; return p;
            });
            card.multiselectActions = [{id: "share", title: "Share"}, {id: "drop", title: "Drop"}];
            card.adapters = [{getCount: function () { return 3; }, getItem: function (i) { return photos[i]; },
                addAdapterConsumer: function () {}, getIsSection: function () { return false; }}];
            card.eventHandler = {onEvent: function (name, params) {
                var ids = [];
                for (var i = 0; i < params[0].size(); i++) ids.push(params[0].get(i).id);
                toast(name + ":" + ids.join(","));
            }};
            return _display(card, "default");
        }
        var a = [item("row", 4, "b", {preheading: "Pre", heading: "Head", content: "<b>Body</b>", footer: "Foot",
                banner: {text: "New", type: "success"}, labels: [{text: "L1", type: "error"}],
                table: [[{val: "c1"}, {val: "c2", align: "right"}]],
                nativePrimaryIcon: Packages.co.taltevio.weltalia.resource.FilePresenterFactory.createFromLocal("image_placeholder")}),
            item("left", 100, "d", {content: "Hi", preheading: "10:00", heading: "Ann"})];
        var b = [item("ok", 6, "c", {heading: "Done"}), item("sep", 200, "a", {content: "Today"}),
            item("right", 101, "e", {content: "Yo"})];
        var subA = sub(a), subB = sub(b), concat = new _ConcatListAdapter();
        concat.addSubAdapter(subA);
        concat.addSubAdapter(subB);
        card.adapter = concat;
        card.eventHandler = {onEvent: function (name, params) {
            if (name == "change") a[0].content = "Changed";
            if (name == "add") { a.push(item("new", 2, "f", {content: "Added"})); subA.notify(); }
            if (name == "remove") { b.splice(0, 1); subB.notify(); }
            toast(name + ":" + (params[0] instanceof ListItem ? params[0].id : ""));
        }};
        _display(card, "default");
    };
};
