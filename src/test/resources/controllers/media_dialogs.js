// Opens a dialog or the attachments module on an empty card; arg is "<kind> <file path or URL>".
// The callback's result is shown as a toast: "ok:<path>" or "fail:<reason>".
module.exports = function MediaDialogs(arg) {
    var files = Packages.co.taltevio.weltalia.resource.FilePresenterFactory;
    var kind = arg.split(" ")[0], src = arg.split(" ")[1];
    var callback = {
        onSuccess: function (result) {
            toast("ok:" + (result instanceof Packages.co.taltevio.weltalia.resource.FilePresenter
                ? result.getPresenterData().filePath() : result));
        },
        onFail: function (error) { toast("fail:" + error); }
    };
    this.platformInit = function () {
        _display(_createCard("default"), "default");
        var presenter = files.create({origin: src.indexOf("http") == 0 ? "remote" : "file", src: src, auth: true});
        if (kind == "crop") dialogFactory.showCropDialog(presenter, callback);
        if (kind == "edit") dialogFactory.showEditImageDialog(presenter, callback);
        if (kind == "preview") dialogFactory.showPreviewDialog(presenter, callback);
        if (kind == "pick") attachmentsModule.pickAttachments("image/*", true, callback);
        if (kind == "share") attachmentsModule.share(src, "", callback);
    };
};
