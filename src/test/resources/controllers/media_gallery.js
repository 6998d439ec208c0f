// Gallery card over an image, a PDF and an item without image; arg is "<image path> <pdf path>"
// ("db:<name>" for an attachment of a document that is not there, a URL for a remote file).
// Each event is shown as a toast "<event>:<file name>".
module.exports = function MediaGallery(arg) {
    var files = Packages.co.taltevio.weltalia.resource.FilePresenterFactory;
    this.platformInit = function () {
        var card = _createCard("gallery");
        var items = arg.split(" ").concat([null]).map(function (path, i) {
            var item = new PresenterItem();
            item.id = "g" + i;
            if (path) item.nativeImage = files.create(path.indexOf("db:") == 0
                ? {origin: "database", docid: "gallery-missing", src: path.substring(3)}
                : {origin: path.indexOf("http") == 0 ? "remote" : "file", src: path, auth: true});
            return item;
        });
        card.config = {mode: "gallery"};
        card.galleryActions = ["add:application/pdf", "delete", "crop:image/*"];
        card.adapter = {
            setAdapterConsumer: function (c) {},
            getItem: function (i) { return items[i]; },
            getItems: function () { return items; },
            getCount: function () { return items.length; },
            nextPage: function () {},
            filter: function (text) {}
        };
        card.eventHandler = {
            onEvent: function (name, params) {
                var p = params[0];
                toast(name + ":" + (p && p.getCaption ? p.getCaption() : p));
            }
        };
        _display(card, "default");
    };
};
