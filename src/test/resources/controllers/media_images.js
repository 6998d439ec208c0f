// One list row per image origin; arg is "<server> <file path>". Event "mime" reports the MIME
// types found for a remote page (HEAD) and a database attachment without a file extension.
module.exports = function MediaImages(arg) {
    var files = Packages.co.taltevio.weltalia.resource.FilePresenterFactory;
    var server = arg.split(" ")[0], path = arg.split(" ")[1];
    this.platformInit = function () {
        var card = _createCard("listAdapter");
        var icons = [{origin: "local", src: "image_placeholder"}, {origin: "font", src: "delete"},
            {origin: "file", src: path}, {origin: "database", docid: "media", src: "dot.png"},
            {origin: "remote", src: server + "/doc/dot.png", auth: true},
            {origin: "remote", src: server + "/doc/missing.png", auth: true}];
        var items = icons.map(function (icon, i) {
            var it = new ListItem();
            it.id = icon.origin + i;
            it.content = it.id;
            it.nativePrimaryIcon = files.create(icon);
            return it;
        });
        var page = files.create({origin: "remote", src: server + "/doc/", auth: true});
        var blob = files.create({origin: "database", docid: "media", src: "blob"});
        card.adapter = {
            setAdapterConsumer: function (c) { c.notifyDataChanged(); },
            getItem: function (i) { return items[i]; },
            getItems: function () { return items; },
            getCount: function () { return items.length; },
            nextPage: function () {},
            filter: function (text) {}
        };
        card.eventHandler = {
            onEvent: function (name, params) {
                if (name == "mime") toast(page.getMimeType() + "|" + blob.getMimeType());
            }
        };
        _display(card, "default");
    };
};
