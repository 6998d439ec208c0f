// Gallery card for the players, the camera and the image actions; arg is "<actions, comma-separated> <item paths...>".
// Each event is shown as a toast "<event>:<file name or value>".
module.exports = function MediaPlayers(arg) {
    var files = Packages.co.taltevio.weltalia.resource.FilePresenterFactory;
    var parts = arg.split(" ");
    this.platformInit = function () {
        var card = _createCard("gallery");
        var items = parts.slice(1).map(function (path, i) {
            var item = new PresenterItem();
            item.id = "p" + i;
            item.nativeImage = files.create({origin: "file", src: path});
            return item;
        });
        card.config = {mode: "gallery"};
        card.galleryActions = parts[0].split(",");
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
